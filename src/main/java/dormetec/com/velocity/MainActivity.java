/*
 * Runs the app's main screen: a four-tab pager whose swipe paging is switched off, a custom tab
 * strip whose icons and label colours are swapped by hand, and a frame where a Home fragment can
 * be placed over the tabs. On creation it checks connectivity, asks for location permission and,
 * if the GPS provider is off, runs a Play services settings check that can bring up the system
 * dialog to turn location on. Tab selection flows from the TabLayout listener into checkPosition,
 * which updates the strip and empties the fragment back stack. Payment results arrive here and are
 * passed on to the fragment in the frame. The class also offers shared helpers for snackbars, a
 * progress dialog and a password dialog.
 */
package dormetec.com.velocity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.razorpay.PaymentResultListener;

import dormetec.com.velocity.Fragment.Category;
import dormetec.com.velocity.Fragment.Home;
import dormetec.com.velocity.Fragment.User_Order_History;
import dormetec.com.velocity.Fragment.User_Profile;
import dormetec.com.velocity.Utils.CustomViewPager;

/**
 * The Play services connection callbacks and the network-change callback have empty bodies, so
 * these interfaces add no behaviour beyond letting the activity be registered as a listener.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, PaymentResultListener {

    public CustomViewPager viewPager;
    public TabLayout tabLayout;
 /**
  * Name of a SharedPreferences file; being public and static, it can be read without an instance
  * of this activity.
  */
 public static final String mypreference = "LOGIN" ;
    SharedPreferences pref;

    /**
     * Supplies the four pager pages; created in onCreate before the pager is given it.
     */
    private TabsPagerAdapter mAdapter;
    View parentLayout, headerView;
    public TextView tvHeader, tvChallegesUnreadCount, tvVideoUnreadCount;
    /**
     * Icons come in pairs, a plain one and a "selected" one per tab, and checkPosition and
     * homeSelected keep exactly one of each pair visible.
     */
    public ImageView img_home, img_homeselected, img_leaderboard, img_leaderboardselected, img_videos, img_videoselected, img_challenge,
            img_challengeselected, img_profile, img_activityfeed, img_help, img_feedback, img_reward;
    public TextView txt_home, txt_challenges, txt_leaderboard, txt_videos;
    LocationManager locationManager;
    LinearLayout layout_home,layout_leaderboard,layout_learn,layout_challenge;
    ProgressDialog progressDialog;
    String id,title;
    /**
     * Request code sent with the location permission request, so the permission result can be
     * matched to it.
     */
    final int MY_PERMISSION_REQUEST_CODE = 7171;
    /**
     * Point to the newest fragments that the adapter has built for pages 2, 0 and 1; they stay
     * null until that page is first created and are overwritten whenever it is rebuilt.
     */
    public static User_Profile user_Profile;
    public static Category categoryFragment;
    public static User_Order_History user_Order_History;

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        // Must be set before checkConnection, because show_snack anchors its snackbar to this
        // view.
        parentLayout = findViewById(android.R.id.content);

        checkConnection();

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        // With paging off, pages change only through tab taps, which always go through
        // checkPosition.
        viewPager.setPagingEnabled(false);

        // Called before setAdapter, so the TabLayout picks up the adapter when it is set and
        // builds one tab per page. The four getTabAt calls below rely on getCount returning four;
        // fewer pages would make one of them return null.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setAdapter(mAdapter);

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; its four child layouts are then handed to the tabs one by
        // one as their custom views.
        headerView = li.inflate(R.layout.custom_tab, null, false);

        img_home = (ImageView) headerView.findViewById(R.id.img_home);
        img_homeselected = (ImageView) headerView.findViewById(R.id.img_homeselected);

        img_leaderboard = (ImageView) headerView.findViewById(R.id.img_leaderboard);
        img_leaderboardselected = (ImageView) headerView.findViewById(R.id.img_leaderboardselected);

        img_videos = (ImageView) headerView.findViewById(R.id.img_learn);
        img_videoselected = (ImageView) headerView.findViewById(R.id.img_learnselected);

        img_challenge = (ImageView) headerView.findViewById(R.id.img_challenge);
        img_challengeselected = (ImageView) headerView.findViewById(R.id.img_challengeselected);

        txt_home = (TextView)headerView.findViewById(R.id.txt_home);
        txt_challenges = (TextView) headerView.findViewById(R.id.txt_challenges);
        txt_leaderboard = (TextView) headerView.findViewById(R.id.txt_leaderboard);
        txt_videos = (TextView) headerView.findViewById(R.id.txt_learn);

        layout_home = (LinearLayout) headerView.findViewById(R.id.layout_home);
        layout_leaderboard = (LinearLayout) headerView.findViewById(R.id.layout_leaderboard);
        layout_learn = (LinearLayout) headerView.findViewById(R.id.layout_learn);
        layout_challenge = (LinearLayout) headerView.findViewById(R.id.layout_challenge);




        // Tab order is home, learn, challenge, leaderboard. The pager pages behind them are
        // Category, order history, profile and a blank fragment.
        tabLayout.getTabAt(0).setCustomView(layout_home);
        tabLayout.getTabAt(1).setCustomView(layout_learn);
        tabLayout.getTabAt(2).setCustomView(layout_challenge);
        tabLayout.getTabAt(3).setCustomView(layout_leaderboard);



        // Reselecting the current tab also runs checkPosition. This is how tapping home again
        // clears the back stack and removes a Home fragment opened from the intent.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                checkPosition(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                checkPosition(position, true);
            }
        });
        // A "service_id" extra opens Home over the pager frame and adds it to the back stack, so
        // Back returns to the tabs. Other extras leave the tabs as they are.
        Bundle b1= getIntent().getExtras();
        if(b1 !=null && b1.getString("service_id") != null) {
            id=b1.getString("service_id");
            title=b1.getString("title");
            Log.d("mj5",id);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Home fragment = new Home();

            Bundle argBundle = new Bundle();
            argBundle.putString("id", id);
            fragment.setArguments(argBundle);

            // The Home fragment reads the service id from its "id" argument and covers the pager
            // inside R.id.frame.
            ft.replace(R.id.frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }




        // The request is made only when neither fine nor coarse location is granted; holding
        // either one skips it.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, MY_PERMISSION_REQUEST_CODE);
        }

        // Only the GPS provider is checked; network-based location being on does not skip the
        // settings check.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }

        // The tab listener was attached after the tabs were built, so it did not fire for the
        // initial tab 0; the strip's starting state is set here instead.
        homeSelected();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }



    /**
     * Asks Play services to check the location settings for a high-accuracy request. If the check
     * can be resolved, the system dialog is shown with request code 1000. The client is local and
     * is disconnected once the check has answered.
     */
    private void buildAlertMessageNoGps() {

        final int REQUEST_CHECK_SETTINGS = 1000;
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval values are in milliseconds: 30 * 1000 is 30 s and 5 * 1000 is 5 s. Here
        // they only describe the request for the settings check; no location updates are asked
        // for.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks the settings dialog to be offered every time a resolution is needed.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Status codes other than the two handled here take no action.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
                // Runs for every status, including SUCCESS and codes with no case, so the local
                // client does not stay connected.
                googleApiClient.disconnect();
            }
        });
    }

    private void checkConnection() {
        // Only the offline case shows a message; passing false gives it the red error style.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {


    }

    /**
     * The payment SDK answers this activity; the booking form in R.id.frame asked for the payment.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        ((PaymentResultListener) getSupportFragmentManager().findFragmentById(R.id.frame)).onPaymentSuccess(paymentId);
    }

    /**
     * The fragment in R.id.frame must implement PaymentResultListener, the same as for
     * onPaymentSuccess; otherwise the cast throws.
     */
    @Override
    public void onPaymentError(int code, String response) {
        ((PaymentResultListener) getSupportFragmentManager().findFragmentById(R.id.frame)).onPaymentError(code, response);
    }


    /**
     * type picks the text colour: true gives the primary colour and false gives red, as in
     * checkConnection. Both use a white background and a short duration. The text view is found
     * through the support library's snackbar_text id.
     */
    public void show_snack(boolean type, String message) {
        if (type) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            TextView tv = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            TextView tv = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.RED);
            snackbar.show();
        }


    }

    public class TabsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Four blank titles set the page count to four. The tabs show custom views, not these
         * titles.
         */
        private final String[] TITLES = {"", "", "",""};
        String fromPage;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new Fragment();

            switch (position) {
                case 0:
                    categoryFragment = new Category();
                    return categoryFragment;
                case 1:
                    user_Order_History = new User_Order_History();
                    return user_Order_History;
                case 2:
                    user_Profile = new User_Profile();
                    return user_Profile;
            }
            return fragment;
        }
    }

    /**
     * Shows the selected icon for the given tab and the plain icon for the others, turns that
     * tab's label black (#000000) and turns the rest white. For example, position 2 shows
     * img_challengeselected and makes txt_challenges black; position 0 makes txt_home black.
     */
    private void checkPosition(int position, boolean isUnSelected) {
        if (position == 0) {
            img_home.setVisibility(View.GONE);
            img_homeselected.setVisibility(View.VISIBLE);

            img_videos.setVisibility(View.VISIBLE);
            img_videoselected.setVisibility(View.GONE);

            img_challenge.setVisibility(View.VISIBLE);
            img_challengeselected.setVisibility(View.GONE);

            img_leaderboard.setVisibility(View.VISIBLE);
            img_leaderboardselected.setVisibility(View.GONE);

            txt_home.setTextColor(Color.parseColor("#000000"));
            txt_challenges.setTextColor(getResources().getColor(R.color.white));
            txt_leaderboard.setTextColor(getResources().getColor(R.color.white));
            txt_videos.setTextColor(getResources().getColor(R.color.white));


            FragmentManager fm = getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry count does not drop during the loop and
            // one pop is queued for each entry. That empties the stack, for example removing the
            // Home fragment added from the intent. The other branches below repeat this step.
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }

        } else if (position == 1) {
            img_home.setVisibility(View.VISIBLE);
            img_homeselected.setVisibility(View.GONE);

            img_videos.setVisibility(View.GONE);
            img_videoselected.setVisibility(View.VISIBLE);

            img_challenge.setVisibility(View.VISIBLE);
            img_challengeselected.setVisibility(View.GONE);

            img_leaderboard.setVisibility(View.VISIBLE);
            img_leaderboardselected.setVisibility(View.GONE);

            txt_home.setTextColor(getResources().getColor(R.color.white));
            txt_challenges.setTextColor(getResources().getColor(R.color.white));
            txt_leaderboard.setTextColor(getResources().getColor(R.color.white));
            txt_videos.setTextColor(Color.parseColor("#000000"));

            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
        else if (position == 2) {
                img_home.setVisibility(View.VISIBLE);
                img_homeselected.setVisibility(View.GONE);

                img_videos.setVisibility(View.VISIBLE);
                img_videoselected.setVisibility(View.GONE);

                img_challenge.setVisibility(View.GONE);
                img_challengeselected.setVisibility(View.VISIBLE);

                img_leaderboard.setVisibility(View.VISIBLE);
                img_leaderboardselected.setVisibility(View.GONE);

                txt_home.setTextColor(getResources().getColor(R.color.white));
                txt_challenges.setTextColor(Color.parseColor("#000000"));
                txt_leaderboard.setTextColor(getResources().getColor(R.color.white));
                txt_videos.setTextColor(getResources().getColor(R.color.white));

                FragmentManager fm = getSupportFragmentManager();
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
        }
        else if (position == 3) {

                img_home.setVisibility(View.VISIBLE);
                img_homeselected.setVisibility(View.GONE);

                img_videos.setVisibility(View.VISIBLE);
                img_videoselected.setVisibility(View.GONE);

                img_challenge.setVisibility(View.VISIBLE);
                img_challengeselected.setVisibility(View.GONE);

                img_leaderboard.setVisibility(View.GONE);
                img_leaderboardselected.setVisibility(View.VISIBLE);


                txt_home.setTextColor(getResources().getColor(R.color.white));
                txt_challenges.setTextColor(getResources().getColor(R.color.white));
                txt_leaderboard.setTextColor(Color.parseColor("#000000"));
                txt_videos.setTextColor(getResources().getColor(R.color.white));


                FragmentManager fm = getSupportFragmentManager();
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }


                // Besides the strip update, the leaderboard tab opens the dialer with a fixed
                // number through ACTION_DIAL. That action needs no call permission, and the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5550100100", null));
                startActivity(intent);
        }
    }

    /**
     * Builds a dialog from the change_password layout, with a custom window animation and a
     * transparent window background, and shows it at once. Its submit view only dismisses it.
     */
    public void change_password()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View promptView = getLayoutInflater().inflate(R.layout.change_password, null);


        final EditText oldpass = (EditText) promptView.findViewById(R.id.old_pass);
        final EditText new_pass = (EditText) promptView.findViewById(R.id.new_pass);
        final EditText confirm_pass = (EditText) promptView.findViewById(R.id.confirm_pass);
        final TextView  submit = (TextView) promptView.findViewById(R.id.submit);



        // Set the AlertDialog Builder obj with the View (Inflated Dialog)
        alertDialog.setView(promptView);

        final AlertDialog alert = alertDialog.create();

        // Use Animation
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        // A transparent window lets the inflated layout's own background be the only one visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.show();




        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                alert.dismiss();


            }

        });


    }

    /**
     * Returns a non-cancelable dialog showing the progressdialog layout; the caller owns it and
     * must dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            // show() has to come before setContentView: a ProgressDialog installs its own views
            // when it is first created, which would replace a layout set earlier. A
            // BadTokenException, thrown when the context has no window to attach to, is swallowed,
            // and the dialog is still set up and returned.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }

    /**
     * Same icon state and home label colour as checkPosition(0); the other labels are left as
     * they are.
     */
    public void homeSelected()
    {
        img_home.setVisibility(View.GONE);
        img_homeselected.setVisibility(View.VISIBLE);

        img_videos.setVisibility(View.VISIBLE);
        img_videoselected.setVisibility(View.GONE);

        img_challenge.setVisibility(View.VISIBLE);
        img_challengeselected.setVisibility(View.GONE);

        img_leaderboard.setVisibility(View.VISIBLE);
        img_leaderboardselected.setVisibility(View.GONE);

        txt_home.setTextColor(Color.parseColor("#000000"));
    }




}
