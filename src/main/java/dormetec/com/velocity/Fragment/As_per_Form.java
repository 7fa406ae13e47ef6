/*
 * Runs a service-booking form: it loads the service areas and the user's saved details, lets the
 * user pick an area, an address (from the device location or typed in), a date and a time slot,
 * then places the order after online payment or as cash on delivery. Values come from the fragment
 * arguments, two SharedPreferences files and the form; book_service validates them into the s_*
 * fields that data() sends. Every network step is a Volley request sharing the progressDialog
 * field, and some are chained: loading areas then loads user details, and picking a date runs the
 * availability check that fills the time slots.
 */
package dormetec.com.velocity.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.R;
import dormetec.com.velocity.TrackActivity;
import dormetec.com.velocity.Utils.Constants;

/**
 * The fragment is its own listener for the date, choose and book clicks, for location updates, for
 * the Google API client used by the location-settings check and for payment results; the location
 * and API client callbacks have empty bodies.
 */
public class As_per_Form extends Fragment implements View.OnClickListener, LocationListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,PaymentResultListener {
    /**
     * Opens the "DETAIL" preferences file; the form only ever clears it, after the server accepts
     * an order in data().
     */
    SharedPreferences sharedPreferences;
    private static final String SHARED_PREF_NAME = "DETAIL";
    /**
     * parentLayout is the activity's content view and anchors every snackbar from show_snack.
     */
    View rootView, parentLayout;
    EditText name, email_id, full_address, house_no, street, landmark, area, date,mobile;
    TextView choose, book,tvHeader,tvViewCoupons,tvApply;
    LinearLayout linear_other_loc, linear_current, linear_time,layout_crnt_address;
    TextInputLayout til_name, til_email, til_address, til_mobile, til_house_no, til_street, til_area, til_date, til_landmark;
    CardView linear_form;
    Spinner spin, spinner;
    LocationManager locationManager;
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file that supplies "mob_number" for prefilling and "userID" for
     * every request that sends a user id.
     */
    public static final String mypreference = "LOGIN";
    SharedPreferences pref;
    /**
     * sub_menu, title and identify come from the fragment arguments and go to the server unchanged
     * with the order.
     */
    String mob_number, sub_menu, title, identify;
    /**
     * The s_* strings hold trimmed copies of the inputs taken by book_service; data() reads them
     * later when its request parameters are built. s_address is the finished address: set by
     * getLocation or book_service, and reset to empty whenever the area or the location mode
     * changes.
     */
    String e_address, s_mobile, s_email, s_otp, s_landmark = "", s_street = "", s_area = "", final_area, s_date, s_house_no, s_address = "", s_name;
    /**
     * Raw slot strings from R.array.service_time in 24-hour H:mm form; suitable_time parses and
     * relabels them.
     */
    String[] time;
    /**
     * selected_time holds the label picked in the time spinner, where "Select time" means none.
     * price stays the argument string; applyCouponCode and data() send it as text and startPayment
     * parses it as an integer.
     */
    String selected_time = "", current_date,price="";
    /**
     * Backing list of the time spinner; index 0 is always the "Select time" hint, so spinner
     * positions map straight onto it.
     */
    List<String> filter_time = new ArrayList<String>();
    /**
     * Stays empty until an online payment succeeds, so cash-on-delivery orders send an empty
     * payment_id.
     */
    String payment_id = "";
    /**
     * Backing list of the area spinner; index 0 is the disabled "Select area" hint and later
     * indexes line up with spinner positions.
     */
    List<String> area_list = new ArrayList<String>();
    /**
     * Kept as a field so getLocation can close the location-choice dialog once a current address
     * is accepted.
     */
    AlertDialog dialog;
    /**
     * The order of these labels is the order of rows in the payment dialog; dialogPaymentOptions
     * matches the tapped row against them.
     */
    final CharSequence[] items = { "Online",
            "Cash on Delivery","Cancel"};

    EditText etCouponCode;
    /**
     * Holds the coupon list dialog so showCoupons can close an open one before showing a new list.
     */
    Dialog dialog1 = null;

    /**
     * Builds the form, reads the arguments and preferences, wires the listeners and starts the
     * area download. The arguments bundle is read without a null check, so the fragment must be
     * created with one holding "as_per", "title", "identify" and "price".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.form, container, false);

        // Loaded once here; suitable_time filters this array each time a date is picked.
        time = getResources().getStringArray(R.array.service_time);
        sharedPreferences = getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Bundle bundle1 = this.getArguments();
        sub_menu = bundle1.getString("as_per");
        title = bundle1.getString("title");
        identify = bundle1.getString("identify");
        price = bundle1.getString("price");

        Log.d("form_args",sub_menu+","+title+","+identify);


        pref = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // An empty string comes back when no number was stored, leaving the mobile field blank
        // until user details arrive.
        mob_number = pref.getString("mob_number", "");
        linear_form = (CardView) rootView.findViewById(R.id.linear_form);
        parentLayout = getActivity().findViewById(android.R.id.content);
        linear_other_loc = (LinearLayout) rootView.findViewById(R.id.linear_other_loc);
        // linear_current and layout_crnt_address are looked up by the same id, so both fields
        // refer to one view, the panel showing the detected address.
        linear_current = (LinearLayout) rootView.findViewById(R.id.layout_crnt_address);
        linear_time = (LinearLayout) rootView.findViewById(R.id.linear_time);
        // Both location panels start hidden; book_service treats both hidden as no location chosen
        // yet.
        linear_other_loc.setVisibility(View.GONE);
        linear_current.setVisibility(View.GONE);

        book = (TextView) rootView.findViewById(R.id.book);
        book.setOnClickListener(this);
        name = (EditText) rootView.findViewById(R.id.name);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        mobile.setText(mob_number);
        email_id = (EditText) rootView.findViewById(R.id.email);
        full_address = (EditText) rootView.findViewById(R.id.address);
        house_no = (EditText) rootView.findViewById(R.id.house_no);
        street = (EditText) rootView.findViewById(R.id.street);
        landmark = (EditText) rootView.findViewById(R.id.landmark);
        area = (EditText) rootView.findViewById(R.id.area);
        choose = (TextView) rootView.findViewById(R.id.choose);
        date = (EditText) rootView.findViewById(R.id.date);
        etCouponCode = (EditText) rootView.findViewById(R.id.etCouponCode);
        tvHeader = (TextView) rootView.findViewById(R.id.tvHeader);
        tvHeader.setText(title);
        til_name = (TextInputLayout) rootView.findViewById(R.id.til_name);
        til_mobile = (TextInputLayout) rootView.findViewById(R.id.til_mobile);
        til_email = (TextInputLayout) rootView.findViewById(R.id.til_email);
        til_house_no = (TextInputLayout) rootView.findViewById(R.id.til_house_no);
        til_street = (TextInputLayout) rootView.findViewById(R.id.til_street);
        til_landmark = (TextInputLayout) rootView.findViewById(R.id.til_landmark);
        til_area = (TextInputLayout) rootView.findViewById(R.id.til_area);
        til_date = (TextInputLayout) rootView.findViewById(R.id.til_date);
        tvViewCoupons = (TextView) rootView.findViewById(R.id.tvViewCoupons);
        tvApply = (TextView) rootView.findViewById(R.id.tvApply);
        layout_crnt_address = (LinearLayout) rootView.findViewById(R.id.layout_crnt_address);
        spin = (Spinner) rootView.findViewById(R.id.spin);
        choose.setOnClickListener(this);
        date.setOnClickListener(this);
        // Lists the available coupons in a full-screen dialog without applying any of them.
        tvViewCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    fetchCoupons();
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // An empty code is rejected locally so no request is sent for it.
                 if(!TextUtils.isEmpty(etCouponCode.getText().toString())) {
                     applyCouponCode();
                 }
                 else {
                     Toast.makeText(getActivity(),"Coupon code should not be empty.", Toast.LENGTH_LONG).show();
                 }
            }
        });

        // If GPS is off, the location-settings check runs at once so the device can offer to turn
        // it on before the user picks current location.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }


        spinner = (Spinner) rootView.findViewById(R.id.spin_area);
        // Starts the chain that fills the area spinner and then prefills name, mobile and email
        // from the server.
        get_Area();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the disabled hint, so only a real area acts. Choosing one clears
                // every address input and s_address and hides both location panels, so an address
                // found or typed for an earlier area can't carry over; the area text field is then
                // filled with the chosen name.
                if (position > 0) {
                    s_address = "";
                    full_address.setText("");
                    house_no.setText("");
                    street.setText("");
                    landmark.setText("");
                    linear_other_loc.setVisibility(View.GONE);
                    linear_current.setVisibility(View.GONE);
                    final_area = area_list.get(position);
                    linear_form.setVisibility(View.VISIBLE);
                    area.setText(final_area);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Only the date field, the choose label and the book button register the fragment itself
        // as click listener, so only these ids arrive here.
        switch (v.getId()) {
            case R.id.date:
                get_Date();
                break;
            case R.id.choose:
                show_dialog();
                break;
            case R.id.book:
                book_service();
                break;

        }
    }

    /**
     * Returns today as dd/MM/yyyy with zero padding, the same form get_Date writes into the date
     * field, so suitable_time can compare the two as plain strings; day 7 of month 3 gives
     * "07/03/" followed by the four-digit year.
     */
    public String get_current_date() {
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        String sel_month = month < 10 ? "0" + month : "" + month;
        String sel_day = date < 10 ? "0" + date : "" + date;
        return sel_day + "/" + sel_month + "/" + year;

    }

    /**
     * Rebuilds the time spinner for the date in the date field. For today it keeps only slots
     * later than now plus two hours and hides the book button if none remain; for any other day it
     * lists every slot and shows the button. Each call replaces filter_time, the adapter and the
     * selection listener.
     */
    public void suitable_time() {
        ArrayAdapter aa = null;
        filter_time.clear();
        filter_time.add("Select time");
        current_date = get_current_date();
        Log.d("current_date", current_date);
        linear_time.setVisibility(View.VISIBLE);
        if (current_date.equals(date.getText().toString().trim())) {
            // only slots starting at least two hours from now are offered for today
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar currentLocalTime = Calendar.getInstance();
            currentLocalTime.add(Calendar.HOUR, 2);
            // HH:mm gives a two-digit 24-hour string such as "15:10", which is then compared with
            // each slot as text.
            String localTime = sdf.format(currentLocalTime.getTime());
            Log.d("TTTT", localTime);
            for (int i = 0; i < time.length; i++) {
                // Text comparison follows clock order for slots written as two-digit HH:mm: at
                // 13:10 the limit is "15:10", so "15:30" is kept and "15:00" is not. The
                // day-of-month test drops every slot once now plus two hours falls on the next
                // day, as it does from 22:00 on.
                if (localTime.compareTo(time[i]) < 0 && currentLocalTime.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {

                    try {
                        // format the next time slot
                            Date nextTime = new SimpleDateFormat("H:mm").parse(time[i]);
                        // K counts hours 0 to 11, so "14:30" becomes "2:30 PM" while "12:00"
                        // becomes "0:00 PM"; that label is rewritten to "12:00 PM", and the
                        // lowercase branch covers locales whose am/pm markers are lower case.
                        String modified = new SimpleDateFormat("K:mm a").format(nextTime);
                        if (modified.equals("0:00 PM")) {
                            filter_time.add("12:00 PM");
                        } else if (modified.equals("0:00 pm")) {
                            filter_time.add("12:00 pm");
                        } else {
                            filter_time.add(modified);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                        }

            }
            // A size of 1 means only the hint is left, so no booking can be made for today and the
            // book button is hidden.
            if (filter_time.size() == 1) {
                Toast.makeText(getActivity(), "Services are not available at this time", Toast.LENGTH_SHORT).show();
                aa = new ArrayAdapter(getActivity(), R.layout.spinner_layout, filter_time);
                book.setVisibility(View.GONE);
            } else {
                aa = new ArrayAdapter(getActivity(), R.layout.spinner_layout, filter_time);
                book.setVisibility(View.VISIBLE);
            }
        } else {
            // For a later day nothing is filtered, so every slot is offered and booking is
            // allowed.
            book.setVisibility(View.VISIBLE);
            for (int i = 0; i < time.length; i++) {
                try {
                    Date nextTime = new SimpleDateFormat("H:mm").parse(time[i]);
                    String modified = new SimpleDateFormat("K:mm a").format(nextTime);
                    if (modified.equals("0:00 PM")) {
                        filter_time.add("12:00 PM");
                    } else if (modified.equals("0:00 pm")) {
                        filter_time.add("12:00 pm");
                    } else {
                        filter_time.add(modified);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            aa = new ArrayAdapter(getActivity(), R.layout.spinner_layout, filter_time);
        }
        linear_time.setVisibility(View.VISIBLE);
        spin.setAdapter(aa);
        // Picking the hint at position 0 sets selected_time back to "Select time", which
        // book_service rejects.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_time = filter_time.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows a non-cancelable dialog with three actions: use the current location, type another
     * location, or close. The dialog is kept in the dialog field because the current-location path
     * closes it only after an address inside the selected area is found.
     */
    public void show_dialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.location_dialog, null);
        TextView current_loc = (TextView) dialogView.findViewById(R.id.current_loc);
        TextView other_loc = (TextView) dialogView.findViewById(R.id.other_loc);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        current_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old address is cleared first so a failed lookup leaves no stale value
                // behind.
                s_address = "";
                getLocation();

            }
        });

        other_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to a typed address hides the detected-address panel; book_service then
                // builds s_address from the typed fields.
                s_address = "";
                linear_other_loc.setVisibility(View.VISIBLE);
                layout_crnt_address.setVisibility(View.GONE);
                dialog.dismiss();

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION)
            getLocation();
    }

    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    static final int REQUEST_LOCATION = 1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the updates asked for in getLocation end with the form
        locationManager.removeUpdates(this);
    }

    /**
     * The updates asked for in getLocation arrive here and are not used; the address comes from
     * the last known network location instead.
     */
    public void onLocationChanged(Location location) {

    }

    /**
     * Fills the detected-address panel from the device position. Without location permission it
     * asks for it; with GPS off it runs the settings check; otherwise it reverse-geocodes the last
     * known network location and accepts the result only if it mentions the selected area.
     */
    void getLocation() {
        // The request is made only when neither fine nor coarse permission is held; either one is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {

                progressDialog = createProgressDialog(getActivity());
                progressDialog.show();
                // Registers for network updates with a 10 ms minimum interval and no minimum
                // distance; onDestroyView removes them.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0, this);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // The network provider has no last fix to give, for instance right after boot, so
                // the user is pointed to typing the address instead.
                if (location == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Unable to find your location,Please go for the second option", Toast.LENGTH_SHORT).show();
                } else {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    try {
                        // Only one candidate address is asked for.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        // An empty result is turned into an IOException so it reaches the same
                        // message as a geocoder failure.
                        if (addresses == null || addresses.isEmpty()) throw new IOException("No address for this location");

                        // Only the first address line is used, and it is matched as plain text: an
                        // area named "North" is accepted for any line that contains "North".
                        s_address = addresses.get(0).getAddressLine(0);
                        // the current location is accepted only inside the selected area
                        if (final_area != null && s_address.contains(final_area)) {
                            full_address.setText(s_address);
                            progressDialog.dismiss();
                            layout_crnt_address.setVisibility(View.VISIBLE);
                            linear_other_loc.setVisibility(View.GONE);
                            dialog.dismiss();

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Selected area and current location is mis match", Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to find your location,Please go for the second option", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Opens a date picker starting at today. The chosen date goes into the date field as
     * dd/MM/yyyy and immediately triggers the availability check, which decides whether time slots
     * are shown.
     */
    public void get_Date() {
        Calendar mcurrentDate = Calendar.getInstance();
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mYear = mcurrentDate.get(Calendar.YEAR);
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                // DatePicker months are 0-based, so 1 is added before formatting.
                selectedmonth = selectedmonth + 1;
                String sel_month = String.valueOf(selectedmonth);
                String sel_day = String.valueOf(selectedday);
                // Padding keeps the same layout as get_current_date: day 7 of month 3 becomes
                // "07/03/" plus the year.
                if (selectedday < 10) {
                    sel_day = "0" + selectedday;
                }
                if (selectedmonth < 10) {
                    sel_month = "0" + selectedmonth;
                }

                date.setText(sel_day + "/" + sel_month + "/" + selectedyear);
                getServiceAvailability();


            }
        }, mYear, mMonth, mDay);
        // Days before today can't be picked, while today stays selectable.
        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        mDatePicker.show();
    }

    /**
     * Copies the trimmed inputs into the s_* fields and checks them in a fixed order; the first
     * failure marks that field, focuses it, shakes it or shows a toast, and stops. When every
     * check passes, s_address is finished and the payment dialog opens.
     */
    public void book_service() {
        s_name = name.getText().toString().trim();
        s_mobile = mobile.getText().toString().trim();
        s_email = email_id.getText().toString().trim();
        e_address = full_address.getText().toString().trim();
        s_house_no = house_no.getText().toString().trim();
        s_landmark = landmark.getText().toString().trim();
        s_street = street.getText().toString().trim();
        s_area = area.getText().toString().trim();
        s_date = date.getText().toString().trim();

        if (s_name.equals("")) {
            til_name.setError("Name should not be empty");
            name.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            name.startAnimation(shake);

        } else if (s_mobile.equals("")) {
            til_mobile.setError("Mobile should not be empty");
            mobile.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mobile.startAnimation(shake);
        } else if (s_mobile.length() != 10) {
            til_mobile.setError("Enter valid mobile number");
            mobile.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            mobile.startAnimation(shake);
        } else if (s_email.equals("")) {
            til_email.setError("Email should not be empty");
            email_id.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            email_id.startAnimation(shake);
        } else if (!isValidEmail(s_email)) {
            til_email.setError("Enter valid email Id");
            email_id.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            email_id.startAnimation(shake);
        } else if (linear_other_loc.getVisibility() == View.GONE & linear_current.getVisibility() == View.GONE) {
            Toast.makeText(getActivity(), "Choose your location", Toast.LENGTH_SHORT).show();
        } else if (linear_other_loc.getVisibility() == View.VISIBLE && s_street.equals("")) {
            til_street.setError("Street field should not be empty");
            street.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            street.startAnimation(shake);
        } else if (linear_other_loc.getVisibility() == View.VISIBLE && s_landmark.equals("")) {
            til_landmark.setError("Landmark field should not be empty");
            landmark.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            landmark.startAnimation(shake);
        } else if (linear_other_loc.getVisibility() == View.VISIBLE && s_area.equals("")) {
            til_area.setError("Area field should not be empty");
            area.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            area.startAnimation(shake);
        } else if (s_date.equals("")) {
            til_date.setError("Date should not be empty");
            date.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            date.startAnimation(shake);
        } else if (selected_time.equals("Select time")) {
            Toast.makeText(getActivity(), "Choose your time", Toast.LENGTH_SHORT).show();
        } else if (s_house_no != null && !s_house_no.isEmpty() && linear_other_loc.getVisibility() == View.VISIBLE) {
            s_house_no = s_house_no + ",";
            s_address = s_house_no + s_landmark + "," + s_street + "," + s_area;
            dialogPaymentOptions();
        } else if (linear_other_loc.getVisibility() == View.VISIBLE) {
            s_address = s_landmark + "," + s_street + "," + s_area;
            dialogPaymentOptions();
        } else {
            dialogPaymentOptions();
        }

    }


    /**
     * Empty text fails before the platform email pattern is tried.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks Google Play services whether the location settings meet a high-accuracy request and, if
     * they can be fixed, shows the system dialog that turns location on. The client is created for
     * this one check and disconnected once the result arrives.
     */
    private void buildAlertMessageNoGps() {
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Makes the system dialog appear as a plain yes/no prompt.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // The outcome of the system dialog goes to the activity under request
                            // code 1000; the form does not read it.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
                // Runs after every status, so the client never outlives the one check.
                mGoogleApiClient.disconnect();
            }
        });
    }

    /**
     * Makes the shared transparent loading spinner. It is shown here before its window background
     * and layout are set, and a BadTokenException from showing is swallowed so the caller still
     * gets a dialog object; callers then call show() again.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progressdialog);
        return progressDialog;
    }

    /**
     * Shows a short snackbar on a white bar with primary-colored text when b is true and red text
     * when false; every caller in this form passes false for a missing connection.
     */
    public void show_snack(boolean b, String message) {
        if (b)

        {
            Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();

        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();

        }
    }

    /**
     * Places the order with the values book_service prepared and the payment id, if any. A
     * response status of 400 is the branch that clears the form and preferences and opens
     * TrackActivity; any other status only shows the server message.
     */
    public void data() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JSONObject jsonBody = new JSONObject();
            Log.d("json_form", "" + jsonBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.bookings.example/api/ws/place_order.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject result1 = result.getJSONObject("response");

                        if (result1.has("status")) {
                            // optInt gives 0 when status isn't a number, which falls through to
                            // the message-only branch.
                            if (result1.optInt("status") == 400) {
                                Toast.makeText(getActivity(), result1.optString("message"), Toast.LENGTH_LONG).show();
                                name.setText("");
                                mobile.setText("");
                                email_id.setText("");
                                full_address.setText("");
                                house_no.setText("");
                                street.setText("");
                                landmark.setText("");
                                area.setText("");
                                linear_other_loc.setVisibility(View.GONE);
                                linear_current.setVisibility(View.GONE);
                                date.setText("");
                                spin.setSelection(0);
                                // Clears the whole DETAIL preferences file, not just one key.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.commit();
                                progressDialog.dismiss();
                                // NEW_TASK with NO_HISTORY starts the tracking screen in its own
                                // task, and finishing the activity keeps the user from returning
                                // to the filled-in form.
                                Intent i = new Intent(getActivity(), TrackActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(i);
                                getActivity().finish();

                            } else {
                                Toast.makeText(getActivity(), result1.optString("message"), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                        }


                        // Runs for the other branches too, so the loading spinner is closed
                        // whatever status came back.
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String user_id = pref.getString("userID", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id", Constants.categoryID);
                    params.put("sub_serv", Constants.subCategoryID);
                    params.put("serv_detail",identify);
                    params.put("user_id", user_id);
                    params.put("title", title);
                    params.put("sub_menu", sub_menu);
                    params.put("amount", price);
                    params.put("name", s_name);
                    params.put("Phone", s_mobile);
                    params.put("email",s_email);
                    params.put("bday", s_date);
                    params.put("Time", selected_time);
                    // The same assembled address is sent under both address keys.
                    params.put("h_no", s_address);
                    params.put("location_serv", s_address);
                    // The coupon code is taken straight from the input as it is now, whether or
                    // not applyCouponCode was run for it.
                    params.put("coupon_code", etCouponCode.getText().toString());
                    params.put("payment_id", payment_id);

                    return params;
                }


            };

            // Each request gets a fresh queue. The retry policy gives a 0 ms initial timeout,
            // allows one retry and keeps the backoff multiplier at 1.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Downloads the service areas into area_list and installs the area spinner adapter; on success
     * it starts getUserDetailsData, so the two requests run one after the other and don't
     * overwrite each other's progressDialog.
     */
    public void get_Area() {
        if (ConnectivityReceiver.isConnected()) {

            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.bookings.example/api/ws/service_location.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("category_respo", "" + response);
                    try {
                        // The list is rebuilt on each response, with the hint always at index 0 so
                        // positions match the spinner.
                        area_list.clear();
                        area_list.add("Select area");

                        JSONObject jobj = response.getJSONObject("response");
                        // The array sits under "responce" inside "response", and each entry must
                        // have "location_name" or the whole parse fails.
                        JSONArray jarray = jobj.getJSONArray("responce");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jb = (JSONObject) jarray.get(i);
                            area_list.add(jb.getString("location_name"));

                        }

                        // Position 0 is shown gray in the dropdown and can't be picked, so the
                        // hint works only as a placeholder.
                        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, area_list) {
                            @Override
                            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    // Set the disable item text color
                                    tv.setTextColor(Color.GRAY);
                                } else {
                                    tv.setTextColor(Color.BLACK);
                                }
                                return view;
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                if (position == 0) {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        };

                        spinner.setAdapter(aa);
                        progressDialog.dismiss();
                        // User details load only after the areas succeed; a failed area load skips
                        // the prefill as well.
                        getUserDetailsData();
                        Log.d("area_list", "" + area_list.size());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure here is only logged; no message is shown and the area
                    // spinner stays empty.
                    Log.d("error_respo", "" + error);
                    progressDialog.dismiss();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Fetches the logged-in user's profile by the stored user id and prefills name, mobile and
     * email. optString leaves a field empty when the server omits that key.
     */
    public void getUserDetailsData() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.bookings.example/api/ws/user_detail.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject result1 = result.getJSONObject("response");
                        JSONObject result2 = result1.getJSONObject("responce");
                        name.setText(result2.optString("username"));
                        // This replaces the mobile number prefilled from preferences in
                        // onCreateView.
                        mobile.setText(result2.optString("phone_number"));
                        email_id.setText(result2.optString("email"));
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String user_id = pref.getString("userID", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", user_id);
                    return params;
                }


            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * These callbacks belong to the client built in buildAlertMessageNoGps; the settings check
     * works through its result callback, so they do nothing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Adapter for the coupon list dialog, backed by a JSONArray of coupon objects; each row shows
     * title, description, end date, code and a discount label built from "discount_type" and
     * "discount".
     */
    public class SortOptionsAdapter extends BaseAdapter {
        private JSONArray data;
        Context context;
        LayoutInflater inflater;
        Typeface MS700;
        public SortOptionsAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // The array length is the row count, so the array passed in must not be null.
            return data.length();
        }

        public JSONArray getData() {
            return data;
        }

        /**
         * Replaces the whole array and redraws the list.
         */
        public void updateItems(JSONArray data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so every position reports 0.
            return 0;
        }

        /**
         * Returns the coupon object at a position, or null if that entry isn't a JSON object.
         */
        @Override

        public JSONObject getItem(int position) {
            try {
                return data.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Caches the row's views in the row's tag so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            public boolean isSelected;
            public int position;
            LinearLayout rel_container;
            private TextView tvTitle;
            private TextView tvDesc;
            private TextView tvValidity;
            private TextView couponCode;
            private TextView couponType;

        }

        /**
         * Scratch field overwritten by every getView call; it holds only the row drawn last.
         */
        JSONObject resultp = new JSONObject();

        /**
         * Inflates a row only when no recycled view is offered, otherwise reuses the cached
         * holder, then fills the texts from the coupon at this position. A failure while filling
         * is only printed, leaving the row with whatever texts it had.
         */
        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = null;
            ViewHolder holder;
            if (convertView == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.sort_options_cell, parent,
                        false);
                holder.rel_container = (LinearLayout) vi
                        .findViewById(R.id.rel_container);
                holder.tvTitle = (TextView) vi
                        .findViewById(R.id.tvTitle);
                holder.tvDesc = (TextView) vi
                        .findViewById(R.id.tvDesc);
                 holder.tvValidity = (TextView) vi
                         .findViewById(R.id.tvValidity);
                holder.couponCode  = (TextView) vi
                        .findViewById(R.id.couponCode);
                holder.couponType = (TextView) vi
                        .findViewById(R.id.couponType);
                holder.position = position;
                vi.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
                holder.position = position;
                vi = convertView;
            }
            try{
                resultp = data.getJSONObject(position);
                // The row's title view carries its coupon object as tag.
                holder.tvTitle.setTag(resultp);
                holder.tvTitle.setText(resultp.optString("coupon_title"));
                holder.tvDesc.setText(resultp.optString("coupon_description"));
                holder.tvValidity.setText("Valid Upto " + resultp.optString("end_date"));
                holder.couponCode.setText(resultp.optString("coupon_code"));
                String discount = "";
                // A "flat" coupon with discount 50 reads "FLAT Rs50"; any other type reads as a
                // percentage, so 10 becomes "10% Discount".
                if(resultp.optString("discount_type").equals("flat")){
                     discount = "FLAT Rs"+resultp.optString("discount");
                }
                else {
                     discount = resultp.optString("discount")+"% Discount";
                }
                holder.couponType.setText(discount);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return vi;
        }
    }
    /**
     * Shows the coupon array in a full-screen dialog using SortOptionsAdapter; only one list is
     * open at a time.
     */
    private void showCoupons(final JSONArray data)
    {
        // Any list still showing is closed before a new dialog replaces the dialog1 reference.
        if(dialog1 != null && dialog1.isShowing())
        {
            dialog1.dismiss();
        }
        dialog1 = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog1.setContentView(R.layout.coupons_list);
        // A transparent window background lets the layout draw its own backdrop over the full
        // screen.
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ListView lvCoupons = (ListView)dialog1.findViewById(R.id.lvCoupons);
        lvCoupons.setAdapter(new SortOptionsAdapter(getActivity(), data));

        dialog1.show();
    }

    /**
     * Downloads the coupon list with a GET and opens it with showCoupons; failures close the
     * spinner, and only a parse failure shows a message.
     */
    public void fetchCoupons(){

        if (ConnectivityReceiver.isConnected()) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JSONObject jsonBody = new JSONObject();
            Log.d("json_form", "" + jsonBody);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.bookings.example/api/ws/view_coupons.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("form_main_respo", "" + response);
                    try {
                        JSONObject jobj = response.getJSONObject("response");
                        // The coupons sit in the "data" array inside "response"; a missing key
                        // goes to the catch with a generic message.
                        JSONArray jarray = jobj.getJSONArray("data");
                        showCoupons(jarray);
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("form_exception", "" + e);
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error_respo", "" + error);
                    progressDialog.dismiss();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Asks the server about bookings for the date in the date field, then either builds the time
     * slots or blocks the day. It runs after each date pick, so the time row always reflects the
     * last chosen date.
     */
    public void getServiceAvailability() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.bookings.example/api/ws/get_service_availability.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject result1 = result.getJSONObject("response");

                        if (result1.has("data")) {
                            JSONObject jobj = result1.getJSONObject("data");
                            // optInt gives 0 for a missing key, so a response without
                            // "bookings_perday" counts as a limit of zero and blocks the day
                            // unless an enquiry is required.
                            int bookServCount = jobj.optInt("booked_serv_count");
                            int serviceCountAllowed = jobj.optInt("bookings_perday");
                            int isCompulsoryEnquiry = jobj.optInt("enq_required");
                            // the daily booking limit applies only when no enquiry is required
                            if(isCompulsoryEnquiry==0){
                                // With 3 booked and 5 allowed the slots are built; with 5 booked
                                // and 5 allowed the day is refused.
                                if(bookServCount<serviceCountAllowed){
                                    suitable_time();
                                }
                                else {
                                    Toast.makeText(getActivity(),"Today's Max Limit Exceeded. Please select other day", Toast.LENGTH_LONG).show();
                                    // a full day offers no time, and one chosen for another day is dropped
                                    selected_time = "Select time";
                                    linear_time.setVisibility(View.GONE);
                                }
                            }
                            else {

                                suitable_time();

                            }

                        } else {
                            Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                        }


                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String user_id = pref.getString("userID", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id", Constants.categoryID);
                    // The date goes as the dd/MM/yyyy text written by get_Date.
                    params.put("b_date", date.getText().toString().trim());
                    return params;
                }


            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Opens the Checkout payment screen for the current price; the outcome comes back through
     * onPaymentSuccess or onPaymentError, and any error building or opening it only shows a toast.
     */
    public void startPayment() {
        final FragmentActivity activity = getActivity();
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Service Desk");
            options.put("description", "Delivering Services");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            // price must be a whole-number string: "499" is sent as 49900 below, while "499.50"
            // makes parseInt throw and ends in the catch as a toast.
            options.put("currency", "INR");
            // amount in paise
            options.put("amount", Integer.parseInt(price) * 100);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * Stores the payment id before data() runs, so its getParams sends it with the order.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            payment_id = razorpayPaymentID;
            Toast.makeText(getActivity(), "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            data();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * A failed payment only shows the code and message; no order is placed.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(getActivity(), "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentError", e);
        }
    }


    /**
     * Shows the three payment choices: Online opens checkout and the order is placed after payment
     * succeeds, Cash on Delivery places the order at once with an empty payment id, and Cancel
     * only closes the dialog.
     */
    private void dialogPaymentOptions() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setIcon(R.drawable.app_icon);
        alertDialog.setTitle("Please select Payment mode")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // items holds these same literals, and the tapped index picks one of the
                        // three actions.
                        if(items[id] == "Online"){
                            startPayment();
                        }else if(items[id] == "Cash on Delivery"){
                            dialog.cancel();
                            data();
                        }else {
                            dialog.cancel();
                        }

                    }
                });
        alertDialog.show();
    }


    /**
     * Sends the trimmed coupon code and the price to the server and shows the server's message. It
     * leaves price as it was; the code reaches the order only because data() reads the same input.
     */
    public void applyCouponCode() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.bookings.example/api/ws/apply_coupon.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject result = new JSONObject(response);
                        JSONObject result1 = result.getJSONObject("response");
                        // Whatever the server decides, only its message is shown; an empty message
                        // key gives an empty toast.
                        Toast.makeText(getActivity(), result1.optString("message"), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    String user_id = pref.getString("userID", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("coupon_code", etCouponCode.getText().toString().trim());
                    params.put("amount", price);
                    return params;
                }


            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
            requestQueue.add(stringRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

}
