/*
 * Shows the splash layout for six seconds and then routes by the saved login. A non-empty userID
 * in the LOGIN preferences opens Admin_MainActivity when role is "admin" in any case, or
 * MainActivity otherwise; an empty or missing userID opens Login.
 */
package dormetec.com.velocity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class Splash_Screen extends AppCompatActivity {
    Animation animation1, animation2, animation3;
    LinearLayout linear1, linear2, linear3;
    SharedPreferences pref;
    Handler handler = new Handler();
    /**
     * Preference file name; TrackActivity declares the same value and reads userID from it.
     */
    public static final String mypreference = "LOGIN";

    /**
     * Delay in milliseconds before the redirect runs.
     */
    private static int SPLASH_TIME_OUT = 6000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

        pref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Both default to empty, so a device with no saved login goes to Login; role is consulted
        // only when userID is set.
        String userID = pref.getString("userID", "");
        String role=pref.getString("role","");

        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        linear3 = (LinearLayout) findViewById(R.id.linear3);

        //check login is empty or not
        checkAndRedirectLoginPage(userID,role);

    }
    private void checkAndRedirectLoginPage(final String userID, final String role)
    {
        // Uses the values read in onCreate, so preference changes made during the delay are not
        // seen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if(!TextUtils.isEmpty(userID)) {
                    Intent i;
                    if(role.equalsIgnoreCase("admin"))
                         i = new Intent(Splash_Screen.this, Admin_MainActivity.class);
                    else
                        i = new Intent(Splash_Screen.this, MainActivity.class);

                    startActivity(i);
                    // finish() drops the splash from the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                }
                else {
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                    finish();
                }

            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash left before the delay opens nothing
        handler.removeCallbacksAndMessages(null);
    }
}
