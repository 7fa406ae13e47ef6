package dormetec.com.velocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void settle() {
        TestSupport.settle();
    }

    private Login login;

    @Before
    public void openLogin() {
        TestSupport.api();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    private void submit(String mobile, String password) {
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    private Intent nextScreen() {
        TestSupport.waitFor("next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void userLoginSavesPreferencesAndOpensMainActivity() {
        submit("9876543210", "asha123");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        SharedPreferences pref = login.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        assertEquals("1", pref.getString("userID", ""));
        assertEquals("user", pref.getString("role", ""));
        assertEquals("9876543210", pref.getString("mob_number", ""));
    }

    @Test
    public void adminLoginOpensAdminMainActivity() {
        submit("9000000001", "admin123");
        assertEquals(Admin_MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void refusedLoginIsToldAndSavesNothing() {
        submit("9876543210", "wrong");
        TestSupport.waitForText(login, "Wrong password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString("userID", ""));
    }

    @Test
    public void emptyFieldsAreMarkedOnTheField() {
        submit("", "asha123");
        assertNotNull(((EditText) login.findViewById(R.id.mobile)).getError());
        submit("9876543210", "");
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
