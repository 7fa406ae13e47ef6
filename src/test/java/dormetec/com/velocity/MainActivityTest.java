package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Before
    public void logIn() {
        TestSupport.api();
        TestSupport.loggedIn("1", "user", "9876543210");
    }

    @Test
    public void tabThreeDialsSupport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void extrasWithoutAServiceIdKeepTheTabs() {
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("title", "Painting");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, extras).setup().get();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame));
        TestSupport.waitForText(main, "Home Cleaning");
    }

    @Test
    public void gpsOffRunsThePlayServicesCheckAndTheTabsStillShow() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        TestSupport.waitForText(main, "Home Cleaning");
    }

    @Test
    public void offlineShowsNoInternetSnackbar() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForText(main, main.getString(R.string.no_internet));
    }
}
