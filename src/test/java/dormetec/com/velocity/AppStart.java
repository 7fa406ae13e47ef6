/*
 * Runs the launch path once under Robolectric and prints where it ends. Splash_Screen is built,
 * and the main looper runs tasks posted within six seconds of looper time; follow then builds
 * whatever activity was started. When the mobile system property is set and the screen reached is
 * Login, it fills both fields, clicks login and waits up to five real seconds for another activity
 * to start. It then idles a while longer and prints the reached activity's class and every visible
 * text.
 */
package dormetec.com.velocity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start under Robolectric, against the API stand-in: Splash_Screen as the launcher opens
 * it, then, with -Dmobile and -Dpassword, the login. Prints the screen reached and what it shows.
 * Not one of the tests: README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.api();
        Activity screen = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // Advances the main looper's clock, running tasks posted up to six seconds ahead without
        // waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen = follow(screen);
        String mobile = System.getProperty("mobile");
        // Without -Dmobile, or when the splash led somewhere other than Login, the login step is
        // skipped.
        if (mobile != null && screen instanceof Login) {
            ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login).performClick();
            Activity login = screen;
            long deadline = System.currentTimeMillis() + 5000;
            // Advances both looper time, so posted callbacks run, and real time, so Volley's
            // background threads can finish; it stops once an activity start is queued or after
            // 5000 ms.
            while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            screen = follow(screen);
        }
        // A hundred rounds of 20 ms looper time and 10 ms sleep give the reached screen's own
        // requests time to finish before its texts are read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        StringBuilder shown = new StringBuilder();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
        System.out.println("It shows:" + shown);
    }

    /**
     * Builds and sets up the activity whose start from last requested, by the class named in the
     * intent, or returns from itself when none was started; getNextStartedActivity also removes
     * that intent.
     */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return from;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint; a null hint becomes the string "null", which the
            // next check filters out.
            String value = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!value.isEmpty() && !value.equals("null")) {
                // Newlines are replaced so that each text prints on one indented line.
                out.append("\n  ").append(value.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
