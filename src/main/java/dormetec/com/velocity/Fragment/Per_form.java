/*
 * Runs the booking form for a cart of services and places the order once the user has chosen how
 * to pay. onCreateView sums the cart into price and sub_menu, then get_Area loads the area spinner
 * and chains to getUserDetailsData, which prefills the contact fields. The address comes from one
 * of two sources: a geocoded current location that must contain the chosen area, or manual fields.
 * Picking a date calls getServiceAvailability, which fills the time spinner through suitable_time.
 * book_service validates the form and opens the payment choice, and both payment paths end in
 * data(), which posts the order. Every network call stores its spinner in the shared
 * progressDialog field.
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
import dormetec.com.velocity.Pojo.Cart_Value;
import dormetec.com.velocity.R;
import dormetec.com.velocity.TrackActivity;
import dormetec.com.velocity.Utils.Constants;

/**
 * A single fragment plays several roles: click handler for book, choose and date, location and
 * Play services listeners with empty callbacks, and PaymentResultListener, whose callbacks carry
 * on after startPayment.
 */
public class Per_form extends Fragment implements View.OnClickListener , LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,PaymentResultListener {

    /**
     * v is this fragment's inflated root, and parentLayout is the activity's content view, which
     * show_snack uses as its anchor.
     */
    View v,parentLayout;
    TextView tvHeader;
    CardView linear_form;
    /**
     * linear_current and layout_crnt_address are both looked up with R.id.layout_crnt_address, so
     * they refer to the same view, the section that shows the geocoded address.
     */
    LinearLayout linear_other_loc,linear_current,linear_time,layout_crnt_address;
    EditText name,mobile,email_id,full_address,house_no,street,landmark,area;
    EditText date;
    TextInputLayout til_name,til_mobile,til_email,til_house_no,til_street,til_landmark,til_area,til_date;
    TextView book,choose;
    TextView tvViewCoupons,tvApply;
    EditText etCouponCode;
    LocationManager locationManager;
    /**
     * Set by suitable_time to today's date in the dd/MM/yyyy form that get_Date writes into the
     * date field.
     */
    String current_date;
    /**
     * s_address is the address sent as both h_no and location_serv. getLocation sets it from the
     * geocoder and book_service builds it from the manual fields; an area change or a new location
     * choice resets it to "".
     */
    String s_address="",s_name,s_mobile,s_email,s_date,e_address,s_house_no,s_street="",s_landmark="",s_area="";
    ProgressDialog progressDialog;
    AlertDialog dialog;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    static final int REQUEST_LOCATION = 1;

    /**
     * selected_time holds the label at the time spinner's current position, and "Select time"
     * means no slot is chosen. final_area stays null until an area other than the placeholder is
     * picked. bath_detail_id is sent as serv_detail.
     */
    String mob_number,title,selected_time="",bath_detail_id,identify,final_area;
    /**
     * Raw slot times read from resources. suitable_time parses each one with the pattern H:mm and
     * compares them as strings against an HH:mm clock value.
     */
    String[] time;

    /**
     * The LOGIN file supplies mob_number and userID. The DETAIL file supplies title, identify and
     * bath_detail_id and is wiped after an order is accepted.
     */
    public static final String mypreference = "LOGIN";
    private static final String SHARED_PREF_NAME = "DETAIL";
    SharedPreferences sharedPreferences;
    SharedPreferences pref;

    /**
     * Built in onCreateView as comma-joined "name : price" pairs, one per cart line, and sent with
     * the order.
     */
    String sub_menu="";
    /**
     * The decimal string of the cart total. applyCouponCode and data send it, and startPayment
     * parses it back to an int.
     */
    String price="";

    /**
     * Backing list of the time spinner. suitable_time refills it, and index 0 is always the
     * "Select time" placeholder.
     */
    List<String> filter_time = new ArrayList<>();

    /**
     * Stays "" unless onPaymentSuccess stores the checkout's payment id before it calls data().
     */
    String payment_id = "";
    /**
     * Area names in spinner order. Index 0 is the "Select area" placeholder, so a spinner position
     * maps straight to its name.
     */
    ArrayList<String> area_list = new ArrayList<>();
    /**
     * spin is the time spinner and spinner is the area spinner.
     */
    Spinner spin,spinner;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.form,container,false);
        tvHeader = v.findViewById(R.id.tvHeader);
        tvHeader.setText(getActivity().getResources().getString(R.string.detail));

        time = getResources().getStringArray(R.array.service_time);

        sharedPreferences = getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        title = sharedPreferences.getString("title","");
        identify = sharedPreferences.getString("identify","");

        bath_detail_id = sharedPreferences.getString("bath_detail_id","");

        pref = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        mob_number = pref.getString("mob_number","");

        // The fragment must be created with a "cart_data" argument holding a List of Cart_Value.
        // Without it, menu is null and the loop below throws.
        List<Cart_Value> menu = (List<Cart_Value>) getArguments().getSerializable("cart_data");

        // Example: lines A at 200 × 2 and B at 150 × 1 give total 550 and sub_menu "A : 200,B :
        // 150". Quantities count toward the total but do not appear in sub_menu.
        int total = 0;
      for(int i=0;i<menu.size();i++){
          Cart_Value menu_item = menu.get(i);
          total += menu_item.getPrice() * menu_item.getQuantity();
          if(sub_menu.equals("")){
              sub_menu = menu_item.getName() + " : " +menu_item.getPrice();
          }else {
              sub_menu = sub_menu + "," +menu_item.getName() + " : " +menu_item.getPrice();
          }

      }
        Log.d("concat",sub_menu);
        // the amount sent with the order and paid online is the cart's total
        price = "" + total;
        linear_form = (CardView)v.findViewById(R.id.linear_form);
        parentLayout = getActivity().findViewById(android.R.id.content);

        linear_other_loc = (LinearLayout)v.findViewById(R.id.linear_other_loc);
        linear_current = (LinearLayout)v.findViewById(R.id.layout_crnt_address);
        linear_time = (LinearLayout)v.findViewById(R.id.linear_time);

        // Both address sections start hidden. book_service reads their visibility to tell whether
        // a location was chosen and which kind.
        linear_other_loc.setVisibility(View.GONE);
        linear_current.setVisibility(View.GONE);

        book = (TextView)v.findViewById(R.id.book);
        book.setOnClickListener(this);


        name = (EditText)v.findViewById(R.id.name);
        mobile = (EditText)v.findViewById(R.id.mobile);
        // The login mobile number is only a first value here. getUserDetailsData later overwrites
        // it with the server's phone_number.
        mobile.setText(mob_number);

        email_id = (EditText)v.findViewById(R.id.email);
        full_address = (EditText)v.findViewById(R.id.address);
        house_no = (EditText)v.findViewById(R.id.house_no);
        street = (EditText)v.findViewById(R.id.street);
        landmark = (EditText)v.findViewById(R.id.landmark);
        area = (EditText)v.findViewById(R.id.area);

        choose = (TextView)v.findViewById(R.id.choose);
        date = (EditText)v.findViewById(R.id.date);

        til_name = v.findViewById(R.id.til_name);
        til_mobile = v.findViewById(R.id.til_mobile);
        til_email = v.findViewById(R.id.til_email);
        til_house_no = v.findViewById(R.id.til_house_no);
        til_street = v.findViewById(R.id.til_street);
        til_landmark = v.findViewById(R.id.til_landmark);
        til_area = v.findViewById(R.id.til_area);
        til_date = v.findViewById(R.id.til_date);

        tvViewCoupons = (TextView)v.findViewById(R.id.tvViewCoupons);
        etCouponCode = (EditText)v.findViewById(R.id.etCouponCode);
        tvApply = (TextView)v.findViewById(R.id.tvApply);

        layout_crnt_address = v.findViewById(R.id.layout_crnt_address);
        spin = (Spinner) v.findViewById(R.id.spin);

        // choose and date go to this fragment's onClick, like book above, which dispatches on the
        // view id.
        choose.setOnClickListener(this);
        date.setOnClickListener(this);

        tvViewCoupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCoupons();
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(etCouponCode.getText().toString())){
                    applyCouponCode();
                }else{
                    Toast.makeText(getActivity(),"Coupon code should not be empty.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // At creation, if GPS is off, the Play services settings prompt is shown right away
        // instead of waiting until current location is chosen.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
        }

        spinner = (Spinner) v.findViewById(R.id.spin_area);
        // The spinner is empty until the area response arrives. On success that response also
        // triggers the user-details request.
        get_Area();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the disabled placeholder and is ignored. Any real area wipes the
                // typed and geocoded address and hides both sections, so the user must choose a
                // location again and an address that matched an earlier area cannot carry over.
                if (position>0){
                    s_address="";
                    full_address.setText("");
                    house_no.setText("");
                    street.setText("");
                    landmark.setText("");
                    linear_other_loc.setVisibility(View.GONE);
                    linear_current.setVisibility(View.GONE);

                    // The area adapter is built on area_list itself, so position indexes the same
                    // entry the user tapped.
                    final_area = area_list.get(position);

                    linear_form.setVisibility(View.VISIBLE);
                    // The area field is filled with the chosen name, so a manually built address
                    // ends with it.
                    area.setText(final_area);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.book:
                book_service();
                break;

            case R.id.choose:
                show_dialog();
                break;

            case R.id.date:
                get_Date();
                break;

        }

    }

    /**
     * Formats today as dd/MM/yyyy, zero-padding day and month the way get_Date does, so that
     * suitable_time can detect today by plain string equality. Example: day 5 of the third month
     * gives "05/03/" followed by the year.
     */
    public String get_current_date(){

           Calendar now = Calendar.getInstance();
           int day = now.get(Calendar.DATE);
           // Calendar.MONTH counts from 0, hence the +1.
           int month = now.get(Calendar.MONTH) + 1;
           int year = now.get(Calendar.YEAR);

           String today;
           String today_day = day < 10 ? "0" + day : "" + day;

           if (month<10){
               today = today_day + "/" + "0" + month + "/" + year;
           }else {
               today = today_day + "/" + month + "/" + year;
           }

           return today;
    }

    /**
     * Rebuilds the time spinner for the date in the date field. For today it offers only the slots
     * that pass the two-hour cutoff and hides book when none are left; for any other day it offers
     * every slot and shows book. Slot labels are converted from 24-hour to 12-hour text.
     */
    public void suitable_time(){
        // The list is cleared first so that picking a date again replaces the slots instead of
        // appending to them.
        filter_time.clear();
        filter_time.add("Select time");
        current_date = get_current_date();
        Log.d("current_date", current_date);
        linear_time.setVisibility(View.VISIBLE);
        if (current_date.equals(date.getText().toString().trim())){
            ArrayAdapter<String> adapter;
            // Today only offers slots starting at least two hours from now
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            // If now plus two hours falls on the next day, the DAY_OF_MONTH test below fails for
            // every slot. Example: at 22:30 the cutoff is 00:30 tomorrow, so only the placeholder
            // remains.
            cal.add(Calendar.HOUR, 2);
            // The check below compares strings, so it orders times correctly only when the entries
            // of time are zero-padded HH:mm like this value. Example: with cutoff "12:15", "13:00"
            // is kept and "12:00" is dropped.
            String now_hrs = sdf.format(cal.getTime());
            Log.d("TTTT", now_hrs);
            for (int i=0;i<time.length;i++){
                if (now_hrs.compareTo(time[i]) < 0 && cal.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    try {
                        Date datte = new SimpleDateFormat("H:mm").parse(time[i]);
                        // The pattern K gives hours 0–11, so "14:30" becomes "2:30 PM" but noon
                        // becomes "0:00 PM". The checks below rewrite noon as 12:00, in both
                        // upper-case and lower-case marker forms.
                        String time_content = new SimpleDateFormat("K:mm a").format(datte);
                        if (time_content.equals("0:00 PM")){
                            filter_time.add("12:00 PM");
                        }else if (time_content.equals("0:00 pm")){
                            filter_time.add("12:00 pm");
                        }else {
                            filter_time.add(time_content);
                        }

                    } catch (ParseException e) {
                        // An entry that cannot be parsed is skipped, and the remaining slots are
                        // still offered.
                        e.printStackTrace();
                    }

                }
            }

            // A size of 1 means only the placeholder is left. Hiding book stops a booking for
            // today with no slot.
            if (filter_time.size() == 1){
                Toast.makeText(getActivity(), "Services are not available at this time",Toast.LENGTH_SHORT).show();
                // The placeholder-only adapter is still attached, so the spinner shows "Select
                // time" rather than an older day's slots.
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, filter_time);
                book.setVisibility(View.GONE);
            }else {
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, filter_time);
                book.setVisibility(View.VISIBLE);
            }

            linear_time.setVisibility(View.VISIBLE);

            spin.setAdapter(adapter);

            // Setting the adapter reports position 0, so selected_time becomes "Select time" until
            // a real slot is picked, and book_service rejects that value.
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selected_time = filter_time.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }else {
            ArrayAdapter<String> adapter;
            // book is shown again here because an earlier pick of today may have hidden it.
            book.setVisibility(View.VISIBLE);
            for (int i=0;i<time.length;i++){

                try {
                    Date datte = new SimpleDateFormat("H:mm").parse(time[i]);
                    String time_content = new SimpleDateFormat("K:mm a").format(datte);
                    if (time_content.equals("0:00 PM")){
                        filter_time.add("12:00 PM");
                    }else if (time_content.equals("0:00 pm")){
                        filter_time.add("12:00 pm");
                    }else {
                        filter_time.add(time_content);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, filter_time);
            linear_time.setVisibility(View.VISIBLE);

            spin.setAdapter(adapter);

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
    }

    /**
     * Shows a non-cancellable choice between current location and manual entry. The dialog is kept
     * in the dialog field so that getLocation can close it once a geocoded address matches the
     * area. After a mismatch it stays open, and close or other location dismisses it.
     */
    public void show_dialog(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.location_dialog,null);

        TextView current_loc = (TextView)view.findViewById(R.id.current_loc);
        TextView other_loc = (TextView)view.findViewById(R.id.other_loc);
        ImageView close = (ImageView)view.findViewById(R.id.close);
        alertDialog.setView(view);
        dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();

        current_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a failed or mismatched lookup cannot leave an earlier
                // address in place.
                s_address="";
                getLocation();
            }
        });

        other_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_address="";
                // Manual entry shows the house, street, landmark and area fields and hides the
                // geocoded address. book_service then builds s_address from those fields.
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
    public void onDestroyView() {
        super.onDestroyView();
        // the updates asked for in getLocation end with the form
        locationManager.removeUpdates(this);
    }

    /**
     * Location updates are ignored. getLocation reads getLastKnownLocation directly, and the
     * registration made there is removed in onDestroyView.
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
     * Any result for REQUEST_LOCATION, granted or denied, re-enters getLocation. getLocation
     * checks the permission again and asks again if it is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION)
        {
            getLocation();
        }
    }

    /**
     * Goes through the permission, then the GPS setting, then a last known network fix geocoded to
     * one address line. The fix is accepted only if that line contains the selected area name;
     * otherwise a toast sends the user to manual entry.
     */
    void getLocation() {
        // Either fine or coarse permission is enough to go on, but only fine permission is
        // requested when both are missing.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        else if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            buildAlertMessageNoGps();
        }
        else
        {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            // A 10 ms interval and a 0 m distance are passed, but onLocationChanged does nothing,
            // so only the cached fix read next is used.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0, this);
            // This can be null, for example when no network fix has been cached yet. That case
            // gets the same toast as a failed geocode.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location == null)
            {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Unable to find your location,Please go for the second option", Toast.LENGTH_SHORT).show();
            }
            else
            {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());

                List<Address> addresses;
                try {
                    addresses = gcd.getFromLocation(latitude, longitude, 1);
                    // An empty result is thrown as an IOException so that it shares the catch path
                    // and its toast with real geocoder failures.
                    if (addresses == null || addresses.isEmpty()) throw new IOException("No address for this location");
                    s_address = addresses.get(0).getAddressLine(0);

                    // This is a case-sensitive substring test against the spinner's area name, and
                    // a null final_area always fails it. Example: area "North Park" matches the
                    // line "12 Main Rd, North Park, City".
                    if (final_area != null && s_address.contains(final_area)){
                        full_address.setText(s_address);
                        progressDialog.dismiss();
                        layout_crnt_address.setVisibility(View.VISIBLE);
                        linear_other_loc.setVisibility(View.GONE);
                        dialog.dismiss();
                    }else {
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

    /**
     * Opens a picker that starts on today and disables earlier days. The chosen date is written as
     * dd/MM/yyyy and the server is asked whether that day can still take bookings.
     */
    public void get_Date(){

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, like Calendar.
                monthOfYear = monthOfYear+1;
                String chosen_month,chosen_day;
                if (monthOfYear<10){
                    chosen_month = "0"+monthOfYear;
                }else {
                    chosen_month = ""+monthOfYear;
                }

                if (dayOfMonth<10){
                    chosen_day = "0"+dayOfMonth;
                }else {
                    chosen_day = ""+dayOfMonth;
                }

                date.setText(chosen_day + "/" + chosen_month + "/" + year);
                // The time spinner fills only if this request succeeds and the day is not full.
                getServiceAvailability();
            }
        },year,month,day);
            // Subtracting one second keeps today itself selectable while earlier days are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking it with an error,
     * focus and a shake. Name, a 10-character mobile, a valid email and a chosen location come
     * first. For a manual address, street, landmark and area follow, then the date and the time.
     * Only when all pass does it settle s_address and open the payment choice.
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
        }
        else if (linear_other_loc.getVisibility() == View.GONE & linear_current.getVisibility() == View.GONE){
            Toast.makeText(getActivity(),"Choose your location",Toast.LENGTH_SHORT).show();
        }
        else if (linear_other_loc.getVisibility() == View.VISIBLE & s_street.equals("")) {
            til_street.setError("Street field should not be empty");
            street.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            street.startAnimation(shake);

    }

    else if (linear_other_loc.getVisibility() == View.VISIBLE & s_landmark.equals("")) {
        til_landmark.setError("Landmark field should not be empty");
        landmark.requestFocus();
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        landmark.startAnimation(shake);

    }

    else if (linear_other_loc.getVisibility() == View.VISIBLE & s_area.equals("")) {
        til_area.setError("Area field should not be empty");
        area.requestFocus();
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        area.startAnimation(shake);

    }

       else if (s_date.equals("")) {
            til_date.setError("Date should not be empty");
            date.requestFocus();
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            date.startAnimation(shake);
        } else if (selected_time.equals("Select time")){
            Toast.makeText(getActivity(), "Choose your time", Toast.LENGTH_SHORT).show();
        }else if ((s_house_no != null && !s_house_no.isEmpty()) && linear_other_loc.getVisibility() == View.VISIBLE){
            s_house_no = s_house_no +",";
            // Example: house "12", landmark "Park", street "Main St", area "North" gives
            // "12,Park,Main St,North".
            s_address = s_house_no + s_landmark + "," + s_street + "," + s_area;
            dialogPaymentOptions();
        }
        else if (linear_other_loc.getVisibility() == View.VISIBLE){
            // Without a house number the same fields give "Park,Main St,North".
            s_address = s_landmark+","+s_street+","+s_area;
            dialogPaymentOptions();

        }


        else {
            // Current-location path: s_address already holds the geocoded line that matched the
            // area.
            dialogPaymentOptions();

        }


    }

    /**
     * Requires a non-empty string that fully matches the platform's email pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks Play services whether high-accuracy location settings are met. If they can be fixed, it
     * opens the system dialog through the activity with request code 1000. The client is
     * disconnected once the settings result arrives.
     */
    private void buildAlertMessageNoGps() {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getActivity()).
                addApi(LocationServices.API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                addLocationRequest(locationRequest);

        // Asks for the settings dialog to be shown whenever a resolution is possible.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final Status status = result.getStatus();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but the user can fix them in a dialog.
                        try {
                            // The dialog's outcome is delivered to the activity's onActivityResult
                            // under code 1000. This fragment does not override that method.
                            status.startResolutionForResult(getActivity(), 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
                googleApiClient.disconnect();
            }
        });
    }

    /**
     * These connection callbacks are required because the fragment is registered on the client
     * built in buildAlertMessageNoGps. All three are empty.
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
     * Builds the full-screen spinner dialog used by every request. show is called before
     * setContentView, because a ProgressDialog installs its own layout when it is first shown and
     * would otherwise replace the custom one. A BadTokenException from a window that is gone is
     * swallowed, and the configured dialog is still returned. The callers' second show has no
     * effect when the dialog is already showing.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }

    /**
     * Shows a short snackbar on a white background over the activity's content. The text is the
     * primary colour when connected and red otherwise; every call shown here passes false.
     */
    public void show_snack(boolean isConnected, String message) {
        if (isConnected) {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();

        } else {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
            TextView textView =  sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }

    }

    /**
     * Posts the order as form parameters, using the values book_service stored plus payment_id.
     * Only status 400 in the reply clears the form and the DETAIL preferences, opens TrackActivity
     * and finishes the host activity. Any other status shows the server message and keeps the
     * form, and without a connection only the snackbar appears.
     */
    public void data(){
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JSONObject object = new JSONObject();
            Log.d("json_form",""+object);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-booking.example/api/ws/place_order.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile",""+response);
                    try {
                        // The reply must be a JSON object wrapping everything under "response". A
                        // parse failure falls into the catch below.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("response");

                        if (jsonObject.has("status")) {

                            int status = jsonObject.optInt("status");
                            if (status == 400) {
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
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

                                // clear removes every key in the DETAIL file, not just the three
                                // read in onCreateView. commit writes synchronously before the
                                // activity is left.
                                editor.clear();

                                editor.commit();

                                progressDialog.dismiss();

                                Intent intent = new Intent(getActivity(), TrackActivity.class);
                                // TrackActivity starts in a new task and is kept out of history,
                                // and finishing this activity removes the form from the back
                                // stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                        }

                        // This also runs after the 400 branch has already dismissed the dialog.
                        // Dismissing twice has no further effect.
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
                    String user_id = pref.getString("userID","");
                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id",Constants.categoryID);
                    params.put("sub_serv",Constants.subCategoryID);
                    params.put("serv_detail",bath_detail_id);
                    params.put("user_id",user_id);
                    params.put("title",title);
                    params.put("sub_menu",sub_menu);
                    params.put("amount",price);
                    params.put("name", s_name);
                    params.put("Phone", s_mobile);
                    params.put("email", s_email);
                    params.put("bday", s_date);
                    params.put("Time", selected_time);
                    params.put("h_no", s_address);
                    params.put("location_serv", s_address);
                    params.put("coupon_code",etCouponCode.getText().toString());
                    params.put("payment_id", payment_id);

                    return params;

                }
            };

            // Each call builds its own queue. Volley.newRequestQueue starts that queue as it
            // creates it.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            // The initial timeout of 0 is handed to the HTTP connection, where 0 means no timeout.
            // Retry count and backoff keep Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Loads service areas into the area spinner, with a greyed, unselectable placeholder first. On
     * success it chains to getUserDetailsData. A network error is only logged, leaving the spinner
     * empty.
     */
    public void get_Area(){
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.service-booking.example/api/ws/service_location.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("category_respo", "" + response);
                    try {
                        area_list.clear();
                        area_list.add("Select area");
                        // Expects response → "responce", an array of objects, each giving one
                        // location_name.
                        JSONArray jsonArray = response.getJSONObject("response").getJSONArray("responce");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            area_list.add(jsonObject.getString("location_name"));
                        }

                        // The first entry is a disabled, grey placeholder
                        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,area_list){

                            @Override
                            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View mView = super.getDropDownView(position, convertView, parent);
                                TextView mTextView = (TextView) mView;
                                if (position == 0){
                                    mTextView.setTextColor(Color.GRAY);
                                }else {
                                    mTextView.setTextColor(Color.BLACK);
                                }
                                return mView;
                            }

                            @Override
                            public boolean isEnabled(int position) {
                                // Returning false for position 0 stops the placeholder from being
                                // picked in the dropdown, though it is still the first displayed
                                // value.
                                if (position == 0)
                                {
                                    return false;
                                }
                                else
                                {
                                    return true;
                                }
                            }
                        };

                        spinner.setAdapter(areaAdapter);

                        progressDialog.dismiss();

                        // Chaining here means the area dialog is already dismissed before
                        // getUserDetailsData puts a new dialog into the shared progressDialog
                        // field.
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
                    Log.d("error_respo", "" + error);
                    progressDialog.dismiss();

                }
            });

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Posts the stored userID and fills name, mobile and email from response → "responce".
     * optString turns missing keys into empty text. This replaces the mobile number prefilled from
     * login preferences.
     */
    public void getUserDetailsData(){
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-booking.example/api/ws/user_detail.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile",""+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("response").getJSONObject("responce");

                        name.setText(jsonObject.optString("username"));
                        mobile.setText(jsonObject.optString("phone_number"));
                        email_id.setText(jsonObject.optString("email"));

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
                    String user_id = pref.getString("userID","");
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",user_id);
                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Adapter that shows each coupon object of a JSONArray as one row. Rows are recycled through a
     * ViewHolder kept in the view's tag. getItemId returns 0 for every row.
     */
    public class SortOptionsAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        Typeface MS700;
        /**
         * Holds whichever coupon getView bound most recently. The same object is also kept on that
         * row's title view as its tag.
         */
        JSONObject resultp = new JSONObject();
        private JSONArray data;


        /**
         * data must not be null, because getCount reads its length.
         */
        public SortOptionsAdapter(Context context, JSONArray data) {
            this.context = context;
            this.data = data;
        }


        public int getCount() {
            return this.data.length();
        }

        public JSONArray getData() {
            return data;
        }

        /**
         * Swaps in a new array and notifies the list so that it redraws with it.
         */
        public void updateItems(JSONArray data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public JSONObject getItem(int i) {
            try {
                return data.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Inflates and looks up the row's views only for a new row. A recycled row reuses the
            // holder in its tag, and position is updated on both paths.
            if (view == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.sort_options_cell, viewGroup, false);
                viewHolder.rel_container = (LinearLayout) view.findViewById(R.id.rel_container);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                viewHolder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                viewHolder.tvValidity = (TextView) view.findViewById(R.id.tvValidity);
                viewHolder.couponCode = (TextView) view.findViewById(R.id.couponCode);
                viewHolder.couponType = (TextView) view.findViewById(R.id.couponType);
                viewHolder.position = i;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.position = i;
            }


            try {

                resultp = data.getJSONObject(i);
                viewHolder.tvTitle.setTag(resultp);

                viewHolder.tvTitle.setText(resultp.optString("coupon_title"));
                viewHolder.tvDesc.setText(resultp.optString("coupon_description"));
                viewHolder.tvValidity.setText("Valid Upto "+resultp.optString("end_date"));
                viewHolder.couponCode.setText(resultp.optString("coupon_code"));
                String couponType = "";
                // Example: type "flat" with discount "50" shows "FLAT Rs50". Any other type with
                // discount "10" shows "10% Discount".
                if(resultp.optString("discount_type").equals("flat")){
                    couponType = "FLAT Rs"+resultp.optString("discount");
                }else{
                    couponType = resultp.optString("discount")+"% Discount";
                }
                viewHolder.couponType.setText(couponType);
            } catch (Exception e) {
                // A row whose data cannot be read keeps whatever text the recycled view already
                // had.
                e.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            LinearLayout rel_container;

            private TextView tvTitle, tvDesc,tvValidity,couponCode,couponType;
            public boolean isSelected;
            public int position;
        }
    }

    /**
     * The only coupon dialog at a time. A new fetch dismisses the previous one if it is still
     * showing.
     */
    Dialog dialog1 = null;
    /**
     * Replaces any open coupon dialog with a full-screen, transparent-background one listing the
     * coupons. The list is display-only; it has no item click handling.
     */
    private void showCoupons(JSONArray data) {

        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.dismiss();
        }

        dialog1 = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog1.setContentView(R.layout.coupons_list);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ListView lvCoupons = (ListView) dialog1.findViewById(R.id.lvCoupons);
        SortOptionsAdapter adapter = new SortOptionsAdapter(getActivity(), data);
        lvCoupons.setAdapter(adapter);

        dialog1.show();

    }

    /**
     * GETs the coupon list and shows it from response → "data". A network error only logs and
     * closes the spinner, with no message to the user.
     */
    public void fetchCoupons() {
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            JSONObject object = new JSONObject();
            Log.d("json_form",""+object);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://www.service-booking.example/api/ws/view_coupons.php", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("form_main_respo", "" + response);
                    try {

                        JSONArray jsonArray = response.getJSONObject("response").getJSONArray("data");
                        // The coupon dialog is opened before the spinner is dismissed. If
                        // showCoupons throws a JSONException, the catch below still dismisses the
                        // spinner.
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Posts the category and chosen date and reads data's booked_serv_count, bookings_perday and
     * enq_required. When enq_required is 0, the day must have fewer bookings than its limit before
     * slots are offered; any other value skips the limit. A reply with no "data" object only shows
     * an error.
     */
    public void getServiceAvailability(){
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-booking.example/api/ws/get_service_availability.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile",""+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("response");

                        if (jsonObject.has("data")) {

                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            int bookedCount = jsonObject2.optInt("booked_serv_count");
                            // optInt gives 0 for a missing key. With enq_required 0 and both
                            // counts missing, 0 < 0 fails and the day is treated as full.
                            int maxBookingLimit = jsonObject2.optInt("bookings_perday");

                            int enqRequired = jsonObject2.optInt("enq_required");


                            if(enqRequired == 0){

                                // Example: limit 5 with 4 booked offers slots, while 5 booked
                                // shows the toast and hides the time row.
                                if (bookedCount < maxBookingLimit) {

                                    suitable_time();

                                } else {
                                    Toast.makeText(getActivity(), "Today's Max Limit Exceeded. Please select other day", Toast.LENGTH_LONG).show();
                                    // a full day offers no time, and one chosen for another day is dropped
                                    selected_time = "Select time";
                                    linear_time.setVisibility(View.GONE);
                                }
                            }else{
                                suitable_time();
                            }


                        }else {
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
                    String user_id = pref.getString("userID","");
                    Map<String, String> params = new HashMap<>();
                    params.put("catg_id", Constants.categoryID);
                    params.put("b_date",date.getText().toString().trim());
                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Opens the checkout screen with fixed shop details and the cart total. price is the decimal
     * string of an int, so parsing works. Example: a total of 550 is sent as 55000. Any failure
     * while building the options or opening the checkout is shown as a toast.
     */
    public void startPayment() {
        final FragmentActivity activity = getActivity();
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Velocity");
            options.put("description", "Delivering Services");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Amount is sent in paise
            options.put("amount", Integer.parseInt(price)*100);

            // The outcome does not come back from this call. It arrives through onPaymentSuccess
            // or onPaymentError.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            // The id is stored before data() runs, so getParams sends it as payment_id.
            payment_id = s;
            Toast.makeText(getActivity(), "Payment Successful: " + s, Toast.LENGTH_SHORT).show();
            data();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(getActivity(), "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Form", "Exception in onPaymentError", e);
        }
    }

    /**
     * The payment dialog's click listener receives the index of the tapped entry in this array,
     * and compares the entry at that index.
     */
    final CharSequence[] items = {"Online", "Cash on Delivery", "Cancel"};
    /**
     * Offers online payment, cash on delivery or cancel. Online opens the checkout, and the order
     * is posted from onPaymentSuccess. Cash posts the order at once with the current payment_id.
     */
    private void  dialogPaymentOptions(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.app_icon);

        builder.setTitle("Please select Payment mode")

                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {


                        // items[item] is one of the same interned literals written below, so
                        // comparing references matches the intended entry.
                        if (items[item] == "Online") {
                            startPayment();



                        } else if (items[item] == "Cash on Delivery") {

                            dialog.cancel();

                            data();

                        } else {

                            dialog.cancel();

                        }

                    }

                });


        builder.show();
    }


    /**
     * Posts the trimmed coupon code with the cart total and only shows the reply's message. price
     * is left unchanged, and data() later sends the code field's text with the order.
     */
    public void applyCouponCode() {
        boolean connected = ConnectivityReceiver.isConnected();
        if (connected) {
            progressDialog = createProgressDialog(getActivity());
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-booking.example/api/ws/apply_coupon.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("response");
                        Toast.makeText(getActivity(),jsonObject.optString("message"),Toast.LENGTH_LONG).show();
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
                    String user_id = pref.getString("userID","");
                    Map<String, String> params = new HashMap<>();

                    params.put("coupon_code", etCouponCode.getText().toString().trim());
                    params.put("amount", price);

                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
