/*
 * Shows the progress of one order as three stages: placed, processing and completed. The order id
 * comes from the "orderID" intent extra or, without it, from the first entry of the user's order
 * history. getOrderStatus then posts that id and colours the stages that match the returned
 * order_status. Both requests share one lazily created Volley queue, and each parsed status
 * response queues the next status request, so the screen keeps polling until onDestroy stops the
 * queue. Without connectivity a red snackbar replaces the request.
 */
package dormetec.com.velocity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackActivity extends AppCompatActivity {

    /**
     * Created on first use by whichever request runs first, then shared by both request methods.
     */
    RequestQueue requestQueue;
    SharedPreferences pref;
    /**
     * Order whose status is shown; it stays 0 until set from the intent or the history response,
     * and a 0 is sent as is.
     */
    private int orderID;
    ImageView ivPlacedOrder,ivProcessingOrder,ivCompletedOrder;
    public TextView tvClose,tvOrderPlacedCircel,tvOrderPlacedText,tvOrderPlacedDesc,tvOrderProcessingCircel,tvOrderProcessingext,tvOrderProcessingDesc,tvOrderCompletedCircel,tvOrderCompletedText,tvOrderCompletedDesc;
    View viewOrderPlacedAbove, viewOrderPlacedBelow, viewOrderProcessingAbove, viewOrderProcessingBelow, viewOrderCompletedAbove, viewOrderCompletedBelow;
    public static final String mypreference = "LOGIN";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
         viewOrderPlacedAbove=findViewById(R.id.viewOrderPlacedAbove);
         viewOrderPlacedBelow=findViewById(R.id.viewOrderPlacedBelow);
         viewOrderProcessingAbove=findViewById(R.id.viewOrderProcessingAbove);
         viewOrderProcessingBelow=findViewById(R.id.viewOrderProcessingBelow);
         viewOrderCompletedAbove=findViewById(R.id.viewOrderCompletedAbove);
         viewOrderCompletedBelow=findViewById(R.id.viewOrderCompletedBelow);

        ivPlacedOrder=(ImageView) findViewById(R.id.ivPlacedOrder);
        ivProcessingOrder=(ImageView) findViewById(R.id.ivProcessingOrder);
        ivCompletedOrder=(ImageView) findViewById(R.id.ivCompletedOrder);

        tvOrderPlacedCircel=(TextView) findViewById(R.id.tvOrderPlacedCircel);
        tvOrderPlacedText=(TextView) findViewById(R.id.tvOrderPlacedText);
        tvOrderPlacedDesc=(TextView) findViewById(R.id.tvOrderPlacedDesc);
        tvOrderProcessingCircel=(TextView) findViewById(R.id.tvOrderProcessingCircel);
        tvOrderProcessingext=(TextView) findViewById(R.id.tvOrderProcessingext);
        tvOrderProcessingDesc=(TextView) findViewById(R.id.tvOrderProcessingDesc);
        tvOrderCompletedCircel=(TextView) findViewById(R.id.tvOrderCompletedCircel);
        tvOrderCompletedText=(TextView) findViewById(R.id.tvOrderCompletedText);
        tvOrderCompletedDesc=(TextView) findViewById(R.id.tvOrderCompletedDesc);
        tvClose=(TextView) findViewById(R.id.tvClose);


        // getOrderID's request reads userID from this file when Volley builds its parameters.
        pref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // A supplied id skips the history lookup; otherwise getOrderStatus is started from
        // getOrderID's response. An extra not stored as an int reads as the default 0.
        if (getIntent().hasExtra("orderID"))
        {
                orderID=getIntent().getIntExtra("orderID",0);
                getOrderStatus();
        }
        else
        {
            getOrderID();
        }
        // Close returns to MainActivity and finishes this screen, whatever the current status.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TrackActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Posts orderID to the status endpoint, recolours the three stages from the reply, then calls
     * itself again; orderID must be set first.
     */
    public void getOrderStatus() {

        if (ConnectivityReceiver.isConnected()) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.FETCH_ORDER_STAUS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("User Profile", "" + response);
                            try {
                                // The reply must hold a "response" object containing a "responce"
                                // object; a missing level throws and lands in the catch.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject response12 = jsonObject.getJSONObject("response");
                                // optString gives an empty string when order_status is absent, and
                                // the comparisons are case-sensitive, so "pending" or a missing
                                // status matches no branch and the stages keep their previous
                                // look.
                                String status = response12.getJSONObject("responce").optString("order_status");
                                if(status.equals("Pending"))
                                {
                                    // Pending: only the placed stage uses the primary colour;
                                    // processing and completed stay grey #a9a9a9 with their plain
                                    // icons.
                                    ivPlacedOrder.setImageResource(R.drawable.order_paced_sel);
                                    tvOrderPlacedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderPlacedDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ivProcessingOrder.setImageResource(R.drawable.order_processing);
                                    tvOrderProcessingext.setTextColor(Color.parseColor("#a9a9a9"));
                                    tvOrderProcessingDesc.setTextColor(Color.parseColor("#a9a9a9"));
                                    ivCompletedOrder.setImageResource(R.drawable.order_delivered);
                                    tvOrderCompletedText.setTextColor(Color.parseColor("#a9a9a9"));
                                    tvOrderCompletedDesc.setTextColor(Color.parseColor("#a9a9a9"));
                                }
                                else if(status.equals("Confirmed"))
                                {
                                    // Confirmed: placed and processing are highlighted; completed
                                    // stays grey.
                                    ivPlacedOrder.setImageResource(R.drawable.order_paced_sel);
                                    tvOrderPlacedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderPlacedDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ivProcessingOrder.setImageResource(R.drawable.order_processing_sel);
                                    tvOrderProcessingext.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderProcessingDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ivCompletedOrder.setImageResource(R.drawable.order_delivered);
                                    tvOrderCompletedText.setTextColor(Color.parseColor("#a9a9a9"));
                                    tvOrderCompletedDesc.setTextColor(Color.parseColor("#a9a9a9"));
                                }
                                else if(status.equals("Delivered"))
                                {
                                    // Delivered: all three stages are highlighted. Each branch
                                    // sets all nine views, so a newer status fully replaces the
                                    // earlier look.
                                    ivPlacedOrder.setImageResource(R.drawable.order_paced_sel);
                                    tvOrderPlacedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderPlacedDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ivProcessingOrder.setImageResource(R.drawable.order_processing_sel);
                                    tvOrderProcessingext.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderProcessingDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    ivCompletedOrder.setImageResource(R.drawable.order_processing_sel);
                                    tvOrderCompletedText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvOrderCompletedDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
                                }
                                // The next status request is queued right away with no delay. A
                                // change from Pending to Confirmed therefore shows on the next
                                // round trip.
                                getOrderStatus();

                            } catch (Exception e) {
                                // Reaching here ends the polling, because the re-request above is
                                // skipped.
                                Toast.makeText(TrackActivity.this, "Unable to complete this request.", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A network error also ends the polling: only the toast is shown and
                            // no new request is queued.
                            Toast.makeText(TrackActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {


                    Map<String, String> params = new HashMap<String, String>();
                    // Built when Volley prepares the body, so it carries the current orderID; an
                    // id of 57 goes out as the text "57".
                    params.put("order_id", ""+orderID);




                    return params;
                }
            };

            if (requestQueue == null)
            {
                requestQueue = Volley.newRequestQueue(this);
            }
            // Arguments are the initial timeout in milliseconds, the maximum retry count and the
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    1,
                    1f));
            requestQueue.add(stringRequest);

        } else {
            // Nothing is sent and polling does not start; the message appears in red.
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ends the status refresh cycle with the screen
        if (requestQueue != null)
        {
            requestQueue.stop();
        }
    }

    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.progressdialog);

        return dialog;
    }

    /**
     * Method to display snackbar msg
     *
     * @param type    true means primary colour text else red
     * @param message message to be showen in snack bar
     */
    public void show_snack(boolean type, String message) {
        // Both branches use a white background and differ only in text colour. The snackbar is
        // anchored to viewOrderPlacedAbove, so onCreate must have bound that view first.
        Snackbar snackbar;
        if (type) {
            snackbar = Snackbar.make(viewOrderPlacedAbove, message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(TrackActivity.this, R.color.white));
            // snackbar_text is the design support library's id for the snackbar's message view.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            snackbar = Snackbar.make(viewOrderPlacedAbove, message, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(TrackActivity.this, R.color.white));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Fetches the user's order history and tracks its first entry: the id of element 0 becomes
     * orderID, and getOrderStatus starts from this response.
     */
    public void getOrderID() {

        if (ConnectivityReceiver.isConnected()) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.ORDER_HISTORY,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("User Profile", "" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject response12 = jsonObject.getJSONObject("response");
                                JSONArray responce = response12.getJSONArray("responce");
                                // An empty history array makes get(0) throw; the catch below then
                                // leaves the screen unchanged, with no message and no status
                                // request.
                                JSONObject json=(JSONObject)responce.get(0);
                                // optInt returns 0 when the entry has no numeric id, and that 0 is
                                // still sent in the status request.
                                orderID=json.optInt("id");
                                getOrderStatus();

                            } catch (Exception e) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(TrackActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {

                    // Empty when no login is saved; the empty value is still posted.
                    String user_id = pref.getString("userID", "");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", user_id);


                    return params;
                }
            };
            // The same queue then serves the status requests.
            if (requestQueue == null)
            {
                requestQueue = Volley.newRequestQueue(this);
            }
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    1,
                    1f));
            requestQueue.add(stringRequest);

        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    @SuppressLint("ResourceAsColor")
    private void clearAllBgs()
    {
        ivPlacedOrder.setImageResource(R.drawable.order_paced);
        ivProcessingOrder.setImageResource(R.drawable.order_processing);
        ivCompletedOrder.setImageResource(R.drawable.order_delivered);
        tvOrderPlacedText.setTextColor(android.R.color.darker_gray);
        tvOrderPlacedDesc.setTextColor(android.R.color.darker_gray);
        tvOrderProcessingext.setTextColor(android.R.color.darker_gray);
        tvOrderProcessingDesc.setTextColor(android.R.color.darker_gray);
        tvOrderCompletedText.setTextColor(android.R.color.darker_gray);
        tvOrderCompletedDesc.setTextColor(android.R.color.darker_gray);
    }

}
