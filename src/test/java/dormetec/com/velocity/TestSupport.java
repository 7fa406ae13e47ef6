package dormetec.com.velocity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Steps the app's tests share: the API stand-in, a saved login, bounded waits and taps by text. */
final class TestSupport {

    private TestSupport() {
    }

    static ApiServer api() {
        try {
            return ApiServer.start();
        } catch (Exception e) {
            throw new AssertionError("API stand-in did not start", e);
        }
    }

    /** Saves the login as Login does; the stand-in's users are 1 (user) and 2 (admin). */
    static void loggedIn(String userID, String role, String mobile) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).edit()
                .putString("userID", userID).putString("role", role).putString("mob_number", mobile).commit();
    }

    /**
     * Ends a test's traffic, so no late reply reaches the next test: the app goes offline (which
     * also stops TrackActivity's refresh cycle) and the main looper runs until the stand-in has
     * been quiet for 300 ms.
     */
    static void settle() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        waitFor("the app's requests to end", () -> System.currentTimeMillis() - start > 300 && api().quietFor(300));
    }

    /** Posts to the stand-in as the app would (for orders a test needs beforehand); returns the reply. */
    static String post(String endpoint, String form) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL("https://www.homeservice.example/api/ws/" + endpoint).openConnection();
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = post.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An order of user 1 in Home Cleaning on the given day, stored by the stand-in; returns it. */
    static Map<String, String> placeOrder(String day) {
        post("place_order.php", "user_id=1&catg_id=1&sub_serv=11&amount=2500&name=Asha&Phone=9876543210&Time=9:00 AM&h_no=1&bday=" + day);
        List<Map<String, String>> orders = api().orders();
        return orders.get(orders.size() - 1);
    }

    /** Runs the main looper, moving its clock, until done holds; fails after 20 s. */
    static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is exactly text, in the activity or its dialogs' root. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\"", () -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The list row (a RecyclerView's item) that shows text. */
    static View row(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** From MainActivity's tabs to the package's booking screen, by taps; returns that screen. */
    static <T> T openPackage(MainActivity main, String category, String subService, String pack, Class<T> screen) {
        tap(main, category);
        tap(main, subService);
        tap(main, pack);
        tap(main, "Next");
        return onTop(main, screen);
    }

    /** The fragment on top of R.id.frame, once it is of the given type. */
    static <T> T onTop(FragmentActivity activity, Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.frame)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    /** Taps the text as a user would: the nearest view that handles the click gets it. */
    static void tap(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
