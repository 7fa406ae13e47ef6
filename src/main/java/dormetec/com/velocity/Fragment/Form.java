/*
 * Collects a customer's booking details for one service, checks that the chosen day still has
 * capacity, and places the order after the user picks cash or online payment. On creation it reads
 * the chosen service from the DETAIL preferences and login data from LOGIN. It then loads the
 * service areas and, after them, the user's profile, and asks for location settings when GPS is
 * off. The address comes either from the device position, geocoded and matched against the picked
 * area, or from manual fields; picking a date queries the server before the time spinner is
 * filled. book_service validates the fields and opens the payment choice, and both the cash branch
 * and the payment success callback end in data(), which posts the order. Each network method
 * stores its spinner in the one progressDialog field and builds its own request queue.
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
 * Handles clicks on the choose, date and book views itself and serves as its own LocationManager
 * listener, though every location callback is empty and positions are read with
 * getLastKnownLocation instead. The Google API client callbacks are part of the location settings
 * check, and the Razorpay result callbacks continue or stop the order after online payment.
 */
public class Form extends Fragment implements View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks , GoogleApiClient.OnConnectionFailedListener, PaymentResultListener
{
    View v;
    TextInputLayout til_name,til_mobile,til_email,til_house_no,til_street,til_landmark,til_area,til_date;
    /**
     * s_address holds the address that is sent: the geocoded line from getLocation, or a
     * comma-joined string built in book_service. It is reset to empty whenever a new area or
     * address mode is chosen. final_area is the area name picked in the spinner.
     */
    String s_name,s_mobile,s_email,s_house_no,s_landmark="",s_street="",final_area,s_area="",s_date,s_address;
    String e_address;
    TextView choose,book;
    EditText name,mobile,email_id,full_address,house_no,street,landmark,area,date,etCouponCode;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences,pref;
    /**
     * The service selection is read from the DETAIL preferences in onCreateView and posted
     * unchanged with the order. startPayment needs price to parse as an int.
     */
    String detail_id,title="",sub_menu="",sub_sub_menu,price,identify;
    /**
     * The LOGIN preferences supply mob_number for the prefill and userID for every request that
     * posts a user id.
     */
    public static final String mypreference = "LOGIN";
    /**
     * The DETAIL preferences hold the service selection and are cleared once an order is accepted.
     */
    private static final String SHARED_PREF_NAME = "DETAIL";
    /**
     * linear_current and layout_crnt_address are both bound to R.id.layout_crnt_address, so they
     * are the same view. It becomes visible only after a geocoded address matched the picked area.
     */
    LinearLayout linear_other_loc,linear_current,linear_time,layout_crnt_address;
    String mob_number;
    LocationManager locationManager;
    String current_date;
    CardView linear_form;
    /**
     * These are the raw service times from the resource array, parsed in suitable_time with the
     * pattern H:mm.
     */
    String[] time;
    /**
     * Stays empty until the time spinner reports a pick. "Select time" is the spinner placeholder,
     * which book_service rejects.
     */
    String selected_time="";
    View parentLayout;
    Spinner spinner,spin;
    AlertDialog dialog;
    TextView tvHeader,tvViewCoupons,tvApply;

    /**
     * Backs the time spinner with the placeholder at index 0, so spinner positions index this list
     * directly.
     */
    List<String> filter_time=new ArrayList<>();
    /**
     * Stays empty for cash orders and is set by onPaymentSuccess before data() posts it.
     */
    String payment_id = "";
    /**
     * Index 0 is the "Select area" placeholder, so spinner positions match indexes into this list.
     */
    ArrayList<String> area_list=new ArrayList<>();

    /**
     * Builds the form, wires the listeners and starts the first network chain. get_Area loads the
     * areas and on success calls getUserDetailsData, which fills in name, mobile and email. The
     * mobile number taken from LOGIN here is overwritten by the profile's phone number if that
     * request succeeds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        v=inflater.inflate(R.layout.form,container,false);

        tvHeader=(TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText(getActivity().getResources().getString(R.string.detail));

        sharedPreferences=getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        time=getResources().getStringArray(R.array.service_time);

        /* Preload Checkout so that it is ready when the user starts a payment.
          */
        Checkout.preload(getActivity());


        // Missing keys fall back to empty strings, so an empty price only surfaces later, when
        // startPayment fails to parse it.
        title=sharedPreferences.getString("title","");
        identify=sharedPreferences.getString("identify","");
        sub_menu=sharedPreferences.getString("sub_menu","");
        detail_id=sharedPreferences.getString("detail_id","");
        sub_sub_menu=sharedPreferences.getString("sub_sub_menu","");
        price=sharedPreferences.getString("price","");

        Log.d("pro_detail",""+title+"\n"+sub_menu+"\n"+sub_sub_menu+"\n"+price);

        pref = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        mob_number=pref.getString("mob_number","");
        linear_form=(CardView) v.findViewById(R.id.linear_form);
        parentLayout = getActivity().findViewById(android.R.id.content);
        linear_other_loc=(LinearLayout) v.findViewById(R.id.linear_other_loc);
        linear_current =(LinearLayout) v.findViewById(R.id.layout_crnt_address);
        linear_time=(LinearLayout) v.findViewById(R.id.linear_time);
        // Both address panels start hidden. book_service will not continue until show_dialog has
        // made one of them visible.
        linear_other_loc.setVisibility(View.GONE);
        linear_current.setVisibility(View.GONE);

        book=(TextView)v.findViewById(R.id.book);
        book.setOnClickListener(this);

        name=(EditText) v.findViewById(R.id.name);
        mobile=(EditText)v.findViewById(R.id.mobile);
        mobile.setText(mob_number);
        email_id=(EditText)v.findViewById(R.id.email);
        full_address=(EditText)v.findViewById(R.id.address);
        house_no=(EditText)v.findViewById(R.id.house_no);
        street=(EditText)v.findViewById(R.id.street);
        landmark=(EditText)v.findViewById(R.id.landmark);
        area=(EditText)v.findViewById(R.id.area);
        choose=(TextView)v.findViewById(R.id.choose);
        date=(EditText)v.findViewById(R.id.date);
        etCouponCode=(EditText)v.findViewById(R.id.etCouponCode);
        til_name=(TextInputLayout)v.findViewById(R.id.til_name);
        til_mobile=(TextInputLayout)v.findViewById(R.id.til_mobile);
        til_email=(TextInputLayout)v.findViewById(R.id.til_email);
        til_house_no=(TextInputLayout)v.findViewById(R.id.til_house_no);
        til_street=(TextInputLayout)v.findViewById(R.id.til_street);
        til_landmark=(TextInputLayout)v.findViewById(R.id.til_landmark);
        til_area=(TextInputLayout)v.findViewById(R.id.til_area);
        til_date=(TextInputLayout)v.findViewById(R.id.til_date);
        tvViewCoupons=(TextView)v.findViewById(R.id.tvViewCoupons);
        tvApply=(TextView)v.findViewById(R.id.tvApply);
        layout_crnt_address=(LinearLayout)v.findViewById(R.id.layout_crnt_address);
        spin=(Spinner)v.findViewById(R.id.spin);


        choose.setOnClickListener(this);
        date.setOnClickListener(this);
        tvViewCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                fetchCoupons();

            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only a non-empty code reaches the server; applyCouponCode trims it before
                // sending.
                if (!TextUtils.isEmpty(etCouponCode.getText().toString())) {
                    applyCouponCode();
                }  else {
                    Toast.makeText(getActivity(),"Coupon code should not be empty.",Toast.LENGTH_LONG).show();
                }
            }
        });
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // When GPS is off at creation, the Play services settings check runs at once, so the user
        // can switch location on before choosing the current-location option.
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

            buildAlertMessageNoGps();

        }

        spinner=(Spinner)v.findViewById(R.id.spin_area);
        get_Area();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and is ignored. A real pick wipes the previous
                // address fields and hides both panels, so an address captured under one area
                // cannot be booked under another and the location must be chosen again.
                if (i>0) {
                    s_address = "";
                    full_address.setText("");
                    house_no.setText("");
                    street.setText("");
                    landmark.setText("");
                    linear_other_loc.setVisibility(View.GONE);
                    linear_current.setVisibility(View.GONE);
                    final_area=area_list.get(i);
                    linear_form.setVisibility(View.VISIBLE);
                    area.setText(final_area);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }
    /**
     * Formats today as dd/MM/yyyy with zero padding, the same form get_Date writes into the date
     * field, so suitable_time can detect today with a plain equals. For example, day 5 of month 3
     * becomes "05/03/" followed by the year.
     */
    public String get_current_date()
    {
        Calendar cal = Calendar.getInstance();
        int n_date = cal.get(Calendar.DATE);
        // Calendar months are 0-based, hence the +1.
        int n_month = cal.get(Calendar.MONTH) + 1;
        int n_year = cal.get(Calendar.YEAR);
        String s1="",s2="";
        if(n_month<10)
        {
            s2 = "0"+n_month;
        }
        else {
            s2 = ""+n_month;
        }
        if(n_date<10)
        {
            s1 = "0"+n_date;
        }
        else {
            s1 = ""+n_date;
        }
        String today_date = s1 + "/" + s2 + "/" + n_year;
        return today_date;
    }
    /**
     * Rebuilds the time spinner for the date currently in the date field. For today, only slots
     * later than the current time are kept, and the book button is hidden when none remain; for
     * any other date every slot is offered. Called from getServiceAvailability once the server
     * reports room on that day.
     */
    public void suitable_time()
    {
        filter_time.clear();
        filter_time.add("Select time");
        current_date=get_current_date();
        Log.d("current_date",current_date);
        linear_time.setVisibility(View.VISIBLE);
        ArrayAdapter<String> myAdapter;
        if (current_date.equals(date.getText().toString().trim()))
        {
            // The current time is formatted as zero-padded HH:mm and compared with each entry as
            // text, so entries are expected in the same padded form. With the time at 14:30,
            // "15:00" compares greater and is kept, while "14:00" is dropped.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Calendar calobj = Calendar.getInstance();
            // Adding zero hours leaves the cut-off at the current time itself.
            calobj.add(Calendar.HOUR,0);
            String va=df.format(calobj.getTime());
            Log.d("TTTT",va);
            for(int i=0;i<time.length;i++)
            {
                if(va.compareTo(time[i])<0)
                {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                        Date dt = sdf.parse(time[i]);
                        // The K pattern counts hours 0 to 11, so 15:00 becomes "3:00 PM" but noon
                        // becomes "0:00 PM", which the next branches rewrite to "12:00". The
                        // lower-case branch covers a default locale that prints the marker in
                        // lower case.
                        SimpleDateFormat sdfs = new SimpleDateFormat("K:mm a");
                        String s=sdfs.format(dt);
                        if(s.equals("0:00 PM"))
                        {
                            filter_time.add("12:00 PM");
                        }
                        else if(s.equals("0:00 pm"))
                        {
                            filter_time.add("12:00 pm");
                        }
                        else{
                            filter_time.add(s);
                        }

                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A size of 1 means only the placeholder survived, so nothing can be booked today and
            // the book button is hidden. The other branch shows it again.
            if(filter_time.size()==1)
            {
                Toast.makeText(getActivity(),"Services are not available at this time",Toast.LENGTH_SHORT).show();
                myAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,filter_time);
                book.setVisibility(View.GONE);
            }
            else {
                myAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,filter_time);
                book.setVisibility(View.VISIBLE);
            }

        }
        else {
            // Any other date brings the book button back, in case an earlier pick of today hid it.
            book.setVisibility(View.VISIBLE);
            for(int i=0;i<time.length;i++)
            {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                    Date dt = sdf.parse(time[i]);
                    SimpleDateFormat sdfs = new SimpleDateFormat("K:mm a");
                    String s=sdfs.format(dt);
                    Log.d("zxzx",s);
                    if(s.equals("0:00 PM"))
                    {
                        Log.d("yzyz","12:00 PM");
                        filter_time.add("12:00 PM");
                    }
                    else if(s.equals("0:00 pm"))
                    {
                        filter_time.add("12:00 pm");
                    }
                    else{
                        filter_time.add(s);
                    }

                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }

            }
            myAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, filter_time);
        }

        linear_time.setVisibility(View.VISIBLE);
        spin.setAdapter(myAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes filter_time directly because both the spinner and the list
                // start with the placeholder at 0.
                selected_time=filter_time.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
    @Override
    public void onClick(View view)
    {
        // Only the three views registered with this listener in onCreateView reach this switch;
        // the coupon views use their own anonymous listeners.
        switch (view.getId())
        {
            case R.id.choose:
                show_dialog();
                break;
            case R.id.date:
                get_Date();
                break;
            case R.id.book:
                book_service();
                break;


        }
    }
    /**
     * Shows the non-cancelable location choice. The dialog is kept in a field so getLocation can
     * dismiss it once a matching address is found; on a mismatch or lookup failure it stays open
     * for another choice.
     */
    public void show_dialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.location_dialog, null);

        TextView  current_loc = (TextView) dialogView.findViewById(R.id.current_loc);
        TextView other_loc=(TextView)dialogView.findViewById(R.id.other_loc);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        current_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_address = "";
                getLocation();
            }
        });

        other_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual entry shows the address fields and hides the current-location panel;
                // book_service then builds s_address from those fields.
                s_address = "";
                linear_other_loc.setVisibility(View.VISIBLE);
                layout_crnt_address.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

    }
    /**
     * Request code shared by the permission request in getLocation and the result check below.
     */
    static final int REQUEST_LOCATION = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // getLocation checks the permission again itself rather than reading grantResults.
        switch (requestCode) {
            case REQUEST_LOCATION:
                getLocation();
                break;
        }
    }
    /**
     * Fills the address from the device position. An area must be picked first, because the first
     * geocoded address line must contain final_area as a case-sensitive substring. With no area
     * picked, final_area is null and the mismatch toast is shown.
     */
    void getLocation() {
        // The request branch runs only when neither fine nor coarse permission is held; either one
        // is enough to go on.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            } else {
                progressDialog = createProgressDialog(getActivity());
                progressDialog.show();
                // Both providers are subscribed with zero minimum time and distance, but
                // onLocationChanged is empty, so the value used is the cached network fix read
                // next. onDestroyView removes these subscriptions.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                // Returns null when the network provider has no cached fix, which leads to the
                // second-option toast below.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null)
                {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    try {

                        // Geocoder throws IOException when the lookup fails. One result is
                        // requested and only its first address line is used.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);

                        // An empty result is turned into an IOException so it shares the failure
                        // path with a lookup error.
                        if (addresses == null || addresses.isEmpty()) throw new IOException("No address for this location");
                        String local_address = addresses.get(0).getAddressLine(0);
                        s_address=local_address;
                        // For example, with area "North" and an address line containing "North",
                        // the line is shown and both dialogs close. On a mismatch s_address still
                        // keeps the line, but the panel stays hidden, so book_service still asks
                        // for a location.
                        if(final_area!=null&&local_address.contains(final_area))
                        {
                            full_address.setText(s_address);
                            progressDialog.dismiss();
                            layout_crnt_address.setVisibility(View.VISIBLE);
                            linear_other_loc.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(),"Selected area and current location is mis match",Toast.LENGTH_LONG).show();
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to find your location,Please go for the second option", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    progressDialog.dismiss();

                    Toast.makeText(getActivity(),"Unable to find your location,Please go for the second option",Toast.LENGTH_SHORT).show();

                }
            }}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the updates asked for in getLocation end with the form
        locationManager.removeUpdates(this);
    }

    /**
     * The LocationListener callbacks are empty, so the updates requested in getLocation change
     * nothing on the form.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Opens a date picker that starts at today. The chosen date is written as dd/MM/yyyy, the same
     * form get_current_date produces, and getServiceAvailability then checks that day's capacity
     * before any time slots appear.
     */
    public void get_Date() {
        Calendar cal = Calendar.getInstance();
        int todayDate = cal.get(Calendar.DAY_OF_MONTH);
        int todayMonth = cal.get(Calendar.MONTH);
        int todayYear = cal.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int year,int month,int dayOfMonth)
                    {

                        String s1="",s2="";
                        // DatePicker months are 0-based. For example, month 0 and day 7 become
                        // "07/01/" followed by the year.
                        int n_month=month+1;
                        if(n_month<10)
                        {
                             s2 = "0"+n_month;
                        }
                         else {
                            s2 = ""+n_month;
                        }
                        if(dayOfMonth<10)
                        {
                            s1 = "0"+dayOfMonth;
                        }
                        else {
                            s1 = ""+dayOfMonth;
                        }
                        String b_date = s1 + "/" + s2 + "/" + year;
                        date.setText(b_date);
                        getServiceAvailability();
                    }
                }, todayYear, todayMonth, todayDate);
        // Days before today are disabled. The minimum sits one second before now, which still
        // falls on today.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
        datePickerDialog.show();

    }
    /**
     * Reads every field and checks them in a fixed order, stopping at the first failure. A failure
     * sets that field's TextInputLayout error, focuses the field and shakes it. Only when every
     * check passes does it finish s_address and open dialogPaymentOptions.
     */
    public void book_service()
    {
        s_name=name.getText().toString().trim();
        s_mobile=mobile.getText().toString().trim();
        s_email=email_id.getText().toString().trim();
        s_house_no=house_no.getText().toString().trim();
        s_landmark=landmark.getText().toString().trim();
        s_street=street.getText().toString().trim();
        s_area=area.getText().toString().trim();
        s_date=date.getText().toString().trim();

        if(s_name.equals(""))
        {
            til_name.setError("Name should not be empty");
            name.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            name.startAnimation(shake_anim);
        }

        else if(s_mobile.equals(""))
        {
            til_mobile.setError("Mobile should not be empty");
            mobile.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            mobile.startAnimation(shake_anim);
        }
        else if(s_mobile.length()!=10)
        {
            til_mobile.setError("Enter valid mobile number");
            mobile.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            mobile.startAnimation(shake_anim);
        }
        else if(s_email.equals(""))
        {
            til_email.setError("Email should not be empty");
            email_id.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            email_id.startAnimation(shake_anim);
        }
        else if(!isValidEmail(s_email))
        {
            til_email.setError("Enter valid email Id");
            email_id.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            email_id.startAnimation(shake_anim);
        }
        else if(linear_other_loc.getVisibility()==View.GONE& linear_current.getVisibility()==View.GONE)
        {
            Toast.makeText(getActivity(),"Choose your location",Toast.LENGTH_SHORT).show();
        }
        else if(linear_other_loc.getVisibility()==View.VISIBLE&&s_street.equals(""))
        {
            til_street.setError("Street field should not be empty");
            street.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            street.startAnimation(shake_anim);
        }
        else if(linear_other_loc.getVisibility()==View.VISIBLE&&s_landmark.equals(""))
        {
            til_landmark.setError("Landmark field should not be empty");
            landmark.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            landmark.startAnimation(shake_anim);
        }

        else if(linear_other_loc.getVisibility()==View.VISIBLE&&s_area.equals(""))
        {
            til_area.setError("Area field should not be empty");
            area.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            area.startAnimation(shake_anim);
        }
        else if(s_date.equals(""))
        {
            til_date.setError("Date should not be empty");
            date.requestFocus();
            Animation shake_anim = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
            date.startAnimation(shake_anim);
        }
        else if(selected_time.equals("Select time"))
        {
            Toast.makeText(getActivity(),"Choose your time",Toast.LENGTH_SHORT).show();
        }
        else if(s_house_no!=null&& !s_house_no.isEmpty()&&linear_other_loc.getVisibility()==View.VISIBLE) {
            s_house_no = s_house_no+",";
            s_address = s_house_no +s_landmark+","+s_street+","+s_area;
            dialogPaymentOptions();
        }
        else if(linear_other_loc.getVisibility()==View.VISIBLE) {
            s_address=s_landmark+","+s_street+","+s_area;
            dialogPaymentOptions();
        }
        else {
                // Current-location mode: s_address already holds the geocoded line set by
                // getLocation.
                dialogPaymentOptions();
        }

    }
    private static boolean isValidEmail(String s)
    {
        // Empty input fails before the platform's email pattern is tried.
        return !TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }
    /**
     * Shows no dialog of its own. It asks Play services whether the current location settings
     * satisfy a high-accuracy request, and when the user can fix them, startResolutionForResult
     * shows the system prompt to turn location on. The client is disconnected once the result
     * arrives, and the request's intervals are used only for this check.
     */
    private void buildAlertMessageNoGps() {

        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true); // show the dialog without a "never" option

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // When settings already suffice or cannot be changed, nothing further happens.
                    case LocationSettingsStatusCodes.SUCCESS:

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // The prompt's answer goes to the hosting activity under the request
                            // code given here. A SendIntentException is ignored, which leaves
                            // location settings as they were.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {

                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        break;
                }
                mGoogleApiClient.disconnect();
            }
        });

    }
    /**
     * Connection events are not acted on; the settings result arrives through the ResultCallback
     * in buildAlertMessageNoGps.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {

    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }
    /**
     * Shows the dialog before setContentView because a ProgressDialog builds its own content when
     * first shown, which would replace a layout set earlier. A BadTokenException, raised when the
     * activity window is gone, is swallowed. Callers call show again on the returned dialog.
     */
    public static ProgressDialog createProgressDialog(Context mContext)
    {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }

        dialog.setCancelable(false);
        // The transparent window background leaves only the custom progress layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }
    /**
     * Both variants use a white background anchored to the activity's content view. true gives
     * primary-colour text and false gives red text; the latter is used for every no-internet
     * notice here.
     */
    public void show_snack(boolean color,String message)
    {
        if(color)
        {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, message, Snackbar.LENGTH_SHORT);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
        else {
            Snackbar snackbar = Snackbar
                    .make(parentLayout,message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }
     /**
      * Posts the order. It is reached from the cash option and from onPaymentSuccess, so
      * payment_id is empty for cash orders and holds the payment ID after an online payment.
      * Nothing is sent while ConnectivityReceiver reports no connection.
      */
     public void data()
    {
        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            final JSONObject params = new JSONObject();
            try {
                params.put("identify",identify);
                params.put("title",title);
                params.put("sub_menu",sub_menu);
                params.put("sub_sub_menu",sub_sub_menu);
                params.put("price",price);
                params.put("s_name", s_name);
                params.put("s_mobile",s_mobile);
                params.put("s_email",s_email);
                params.put("s_date",s_date);
                params.put("time",selected_time);
                params.put("address",s_address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("json_form",""+params);
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://www.booking-portal.example/api/ws/place_order.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject object = new JSONObject(response);
                        final JSONObject responce = object.getJSONObject("response");
                        if(responce.has("status")){
                            // Status 400 is the branch handled as a placed order. It clears the
                            // form, empties the DETAIL preferences that held the service
                            // selection, and opens TrackActivity with NEW_TASK and NO_HISTORY
                            // before finishing this activity. Any other status only shows the
                            // server's message.
                            if(responce.optInt("status") == 400){
                                Toast.makeText(getActivity(),responce.optString("message"),Toast.LENGTH_LONG).show();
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
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.commit();
                                progressDialog.dismiss();
                                Intent intent=new Intent(getActivity(),TrackActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();

                            }else{
                                Toast.makeText(getActivity(),responce.optString("message"),Toast.LENGTH_LONG).show();
                            }
                        }else{
                            // A reply without a status field counts as a failure but leaves the
                            // form filled, so the user can try again.
                            Toast.makeText(getActivity(),"Unable to complete this request.",Toast.LENGTH_LONG).show();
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
                    // Volley calls getParams when it sends the request, so the values are the
                    // fields as they stand then. user_id comes from LOGIN, the category ids from
                    // Constants, and the coupon is the text as typed.
                    final String user_id = pref.getString("userID","");
                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id", Constants.categoryID);
                    params.put("sub_serv",Constants.subCategoryID);
                    params.put("serv_detail", detail_id);
                    params.put("user_id",user_id);
                    params.put("title", title);
                    params.put("sub_menu",sub_menu);
                    params.put("sub_sub_menu", sub_sub_menu);
                    params.put("amount", price);
                    params.put("name", s_name);
                    params.put("Phone",s_mobile);
                    params.put("email",s_email);
                    params.put("bday",s_date);
                    params.put("Time",selected_time);
                    // h_no and location_serv both carry the same s_address.
                    params.put("h_no",s_address);
                    params.put("location_serv",s_address);
                    params.put("coupon_code",etCouponCode.getText().toString());
                    params.put("payment_id", payment_id);
                    return params;
                }

            };
            // A new RequestQueue is created for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            // Timeout value 0, the library's default retry count and backoff multiplier 1. Every
            // request in this class uses this same policy.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false,getResources().getString(R.string.no_internet));

        }
    }
    Dialog dialog1 = null;
     /**
      * Loads the coupon list with a GET and shows it full screen through showCoupons. A network
      * error only closes the progress dialog, with no message.
      */
     public void fetchCoupons()
    {
        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();

            final JSONObject params = new JSONObject();

            Log.d("json_form",""+params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.booking-portal.example/api/ws/view_coupons.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.d("form_main_respo", "" + response);

                    try {


                        // Expects the list under response.data; a missing key throws a
                        // JSONException and leads to the generic toast.
                        JSONObject jsonObject = response.getJSONObject("response");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        showCoupons(jsonArray);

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

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false,getResources().getString(R.string.no_internet));

        }
    }

    /**
     * Loads the service locations into the area spinner and then starts the profile request.
     * Without a connection it shows the no-internet snackbar, and neither request is made.
     */
    public void get_Area()
    {

        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.booking-portal.example/api/ws/service_location.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.d("category_respo",""+response);

                    try {
                        // The list is cleared and refilled with the placeholder first, so spinner
                        // positions equal area_list indexes, which the area listener relies on.
                        area_list.clear();
                        area_list.add("Select area");


                        JSONObject jsonObject = response.getJSONObject("response");

                        JSONArray dataArray = jsonObject.getJSONArray("responce");

                        for (int i = 0; i < dataArray.length(); i++)
                        {
                            JSONObject dataobj = (JSONObject)dataArray.get(i);
                            String name=dataobj.getString("location_name");
                            area_list.add(name);
                        }
                        // Position 0 is disabled and drawn grey, so the placeholder shows as a
                        // hint and cannot be picked from the drop-down.
                        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,area_list){
                            @Override
                            public boolean isEnabled(int position) {
                                if(position == 0)
                                {
                                    // Disable the first item from Spinner
                                    // First item will be use for hint
                                    return false;
                                }
                                else
                                {
                                    return true;
                                }
                            }
                            @Override
                            public View getDropDownView(int position, @Nullable View convertView, @NonNull  ViewGroup parent)
                            {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if(position == 0){
                                    // Set the disable item text color
                                    tv.setTextColor(Color.GRAY);
                                }
                                else {
                                    tv.setTextColor(Color.BLACK);
                                }
                                return view;
                            }
                        };

                        spinner.setAdapter(myAdapter);
                        progressDialog.dismiss();
                        // Starting the profile request here, after the dismiss, keeps one progress
                        // dialog at a time. A failed area load never starts the profile request.
                        getUserDetailsData();
                        Log.d("area_list",""+area_list.size());


                    } catch (JSONException e) {

                        e.printStackTrace();

                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error_respo",""+error);
                    progressDialog.dismiss();
                }
            });

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false,getResources().getString(R.string.no_internet));

        }

    }
    /**
     * Offers the area spinner inside a dialog. The spinner field is pointed at the dialog's
     * spinner right after get_Area starts, so when the response arrives the adapter is set on that
     * dialog spinner. Its listener stores any position into final_area, including the placeholder
     * at 0, and submit copies it into the area field.
     */
    public void area_dialog()
    {
        get_Area();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.area_dialog, null);

        spinner=(Spinner)dialogView.findViewById(R.id.spin_area);
        TextView submit=(TextView)dialogView.findViewById(R.id.submit);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               final_area=area_list.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 area.setText(final_area);
                dialog.dismiss();
            }
        });

    }
    /**
     * Posts user_id from LOGIN and copies username, phone_number and email from response.responce
     * into the form. optString gives empty strings for missing keys, which clears those fields.
     */
    public void getUserDetailsData() {

        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://www.booking-portal.example/api/ws/user_detail.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject responce = object.getJSONObject("response");
                        final JSONObject profiledata = responce.getJSONObject("responce");

                        name.setText(profiledata.optString("username"));
                        mobile.setText(profiledata.optString("phone_number"));
                        email_id.setText(profiledata.optString("email"));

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
                    final String user_id = pref.getString("userID","");

                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", user_id);

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false,getResources().getString(R.string.no_internet));

        }

    }

    /**
     * Asks the server how full the chosen date is and opens the time slots only when the day is
     * available. b_date is sent in the dd/MM/yyyy form that get_Date wrote.
     */
    public void getServiceAvailability() {

        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://www.booking-portal.example/api/ws/get_service_availability.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("User Profile", "" + response);

                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject responce = object.getJSONObject("response");
                        if (responce.has("data")) {
                            final JSONObject data = responce.getJSONObject("data");

                            // optInt yields 0 for missing keys, so with enq_required 0 and no
                            // bookings_perday every day counts as full. For example, 4 booked out
                            // of 5 per day shows the slots, while 5 out of 5 shows the limit
                            // toast.
                            int totalCount = data.optInt("booked_serv_count");
                            int bookingPerDay = data.optInt("bookings_perday");
                            int enqRequired = data.optInt("enq_required");
                            if (enqRequired == 0) {  // the daily booking limit applies
                                if (totalCount < bookingPerDay) {
                                    suitable_time();
                                } else {
                                    Toast.makeText(getActivity(), "Today's Max Limit Exceeded. Please select other day", Toast.LENGTH_LONG).show();
                                    // a full day offers no time, and one chosen for another day is dropped
                                    selected_time = "Select time";
                                    linear_time.setVisibility(View.GONE);
                                }
                            } else {
                                // Any nonzero enq_required skips the count check and offers the
                                // slots.
                                suitable_time();
                            }
                        } else {
                            // A reply without data leaves the time row as it was.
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
                    final String user_id = pref.getString("userID", "");

                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id", Constants.categoryID);
                    params.put("b_date", date.getText().toString().trim());

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false, getResources().getString(R.string.no_internet));

        }

    }


    /**
     * Keeps a single coupon dialog: one that is already showing is dismissed before a new
     * full-screen dialog is built in dialog1.
     */
    private void showCoupons(final JSONArray data){

        if (dialog1 != null){
            if (dialog1.isShowing()){
                dialog1.dismiss();
            }
        }
        dialog1 = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog1.setContentView(R.layout.coupons_list);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ListView lvCoupons = (ListView)dialog1.findViewById(R.id.lvCoupons);
        lvCoupons.setAdapter(new SortOptionsAdapter(getActivity(), data));
        dialog1.show();

    }

    /**
     * Sends the trimmed code with the current price and shows the server's message. Nothing here
     * changes price or the payment amount, and data() sends the coupon text again with the order.
     */
    public void applyCouponCode() {

        if (ConnectivityReceiver.isConnected())
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://www.booking-portal.example/api/ws/apply_coupon.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject responce = object.getJSONObject("response");
                        Toast.makeText(getActivity(),responce.optString("message"),Toast.LENGTH_LONG).show();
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
                    final String user_id = pref.getString("userID","");

                    Map<String, String> params = new HashMap<>();
                    params.put("coupon_code", etCouponCode.getText().toString().trim());
                    params.put("amount",price);

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
            requestQueue.add(jsonObjectRequest);

        } else {

            show_snack(false,getResources().getString(R.string.no_internet));

        }

    }

    /**
     * List adapter over the coupon JSONArray, one JSONObject per row, showing title, description,
     * end date, code and a discount label.
     */
    public class SortOptionsAdapter extends BaseAdapter {

        private JSONArray data;
        JSONObject resultp = new JSONObject();
        LayoutInflater inflater;
        Context context;
        Typeface MS700;

        public SortOptionsAdapter(Context context,JSONArray data){
            this.context = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            // One row for each element in the array.
            return data.length();
        }

        public JSONArray getData() {
            return data;
        }
        /**
         * Replaces the array and redraws the list.
         */
        public void updateItems(JSONArray data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public JSONObject getItem(int position) {
            // Returns null when the element is missing or not an object.
            JSONObject obj = null;
            try {
                obj = data.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint("ViewHolder") @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            final ViewHolder holder;
            // A new row inflates the cell and caches its views in a ViewHolder tag; a recycled row
            // reuses the cached views and only updates the stored position.
            if (convertView == null) {
                inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();

                vi = inflater.inflate(R.layout.sort_options_cell, parent,false);
                holder.rel_container = (LinearLayout) vi.findViewById(R.id.rel_container);
                holder.tvTitle = (TextView) vi.findViewById(R.id.tvTitle);
                holder.tvDesc = (TextView) vi.findViewById(R.id.tvDesc);
                holder.tvValidity = (TextView) vi.findViewById(R.id.tvValidity);
                holder.couponCode = (TextView)vi.findViewById(R.id.couponCode);
                holder.couponType = (TextView)vi.findViewById(R.id.couponType);

                holder.position = position;
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
                holder.position = position;
            }

            try {
                // resultp is shared by all rows and overwritten on every call. The row's own
                // object is also tagged onto tvTitle.
                resultp = data.getJSONObject(position);

                holder.tvTitle.setTag(resultp);
                holder.tvTitle.setText(resultp.optString("coupon_title"));
                holder.tvDesc.setText(resultp.optString("coupon_description"));
                holder.tvValidity.setText("Valid Upto " + resultp.optString("end_date"));
                holder.couponCode.setText(resultp.optString("coupon_code"));

                String couponType = "";

                // For example, "flat" with discount 50 shows "FLAT Rs50"; any other type with
                // discount 10 shows "10% Discount".
                if (resultp.optString("discount_type").equals("flat")) {
                    couponType = "FLAT Rs" + resultp.optString("discount");
                } else {
                    couponType = resultp.optString("discount") + "% Discount";
                }

                holder.couponType.setText(couponType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        /**
         * Caches a row's views so a recycled row skips the lookups; position is updated on every
         * bind.
         */
        public class ViewHolder {
            private TextView tvTitle,tvDesc,tvValidity,couponCode, couponType;
            LinearLayout rel_container;
            public boolean isSelected;
            public int position;
        }
    }


    /**
     * Opens Razorpay checkout for the service price. The order itself is posted only when
     * onPaymentSuccess runs.
     */
    public void startPayment() {
        final FragmentActivity activity = getActivity();

        /*
          You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Home Services");
            options.put("description", "Delivering Services");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // The amount is given in paise, so price "499" becomes 49900. An empty or non-integer
            // price throws a NumberFormatException, caught below and shown as a payment error.
            // Integer multiplication overflows for prices above 21474836.
            options.put("amount",Integer.parseInt(price)*100);

            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    /**
     * The name of the function has to be
     * onPaymentSuccess
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            // The ID is stored before data(), because its getParams sends payment_id.
            payment_id = razorpayPaymentID;
            Toast.makeText(getActivity(), "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            data();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            // A failed payment only shows the code and response; no order is posted.
            Toast.makeText(getActivity(), "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentError", e);
        }
    }


    /**
     * Labels of the payment dialog, in display order; the click handler compares the chosen entry
     * against these same literals.
     */
    final CharSequence[] items = {"Online", "Cash on Delivery", "Cancel"};
    /**
     * Last step of book_service. Online hands off to startPayment and defers the order to
     * onPaymentSuccess. Cash on Delivery posts the order at once with whatever payment_id holds,
     * which is empty unless an earlier online payment succeeded. Cancel only closes the dialog.
     */
    private void dialogPaymentOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle("Please select Payment mode")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        if (items[i] == "Online") {
                            startPayment();
                        } else if (items[i] == "Cash on Delivery") {
                            dialoginterface.cancel();
                            data();

                        } else {
                            dialoginterface.cancel();
                        }
                    }
                });
        builder.show();
    }

}
