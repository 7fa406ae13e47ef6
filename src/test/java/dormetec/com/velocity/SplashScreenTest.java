package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    private String screenAfterSplash() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginMainOrAdminAfterSixSeconds() {
        assertEquals(Login.class.getName(), screenAfterSplash());
        TestSupport.loggedIn("1", "user", "9876543210");
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
        TestSupport.loggedIn("2", "ADMIN", "9000000001");
        assertEquals(Admin_MainActivity.class.getName(), screenAfterSplash());
    }
}
