/*
 * Runs the admin's home screen: one RecyclerView switches between the services list and all
 * orders, and a third button opens the cancelled orders in a fragment. Each list is fetched
 * through the shared request helper. The helper checks connectivity, shows a progress dialog and
 * hands the raw response to a per-list parser, which builds the adapter. The services list loads
 * once on creation, and after that each tap on the three buttons reloads or replaces the content.
 */
package dormetec.com.velocity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetec.com.velocity.Adapter.Admin_Order_Adapter;
import dormetec.com.velocity.Adapter.Admin_main_menu_Adapter;
import dormetec.com.velocity.Fragment.Cancel_order;
import dormetec.com.velocity.Pojo.Home_list;

/**
 * The admin's start: the services list, all orders, and the cancelled orders. Screens opened from
 * the lists go into R.id.frame, over the list.
 */
public class Admin_MainActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file that holds the logged-in user's ID under "userID"; the request
     * helper reads it for every call.
     */
    public static final String mypreference = "LOGIN";
    /**
     * Order_Detail lets the admin change the status of orders listed with this type.
     */
    public static final int ADMIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);
        pref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        findViewById(R.id.services).setOnClickListener(this);
        findViewById(R.id.orders).setOnClickListener(this);
        findViewById(R.id.cancelled).setOnClickListener(this);
        getServices();
    }

    @Override
    public void onClick(View v) {
        // Popping the whole back stack first removes any screen still stacked in R.id.frame, so
        // the list or cancelled-orders screen chosen next is not hidden under an older one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switch (v.getId()) {
            case R.id.services:
                getServices();
                break;
            case R.id.orders:
                getOrders();
                break;
            case R.id.cancelled:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, new Cancel_order())
                        .addToBackStack(null).commit();
                break;
        }
    }

    public void getServices() {
        request(Request.Method.GET, URLs.GET_CATEGORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The payload sits at response → responce. If either key is missing, the
                    // exception is only logged and the list already on screen stays.
                    JSONArray responce = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                    List<Home_list> list = new ArrayList<>();
                    for (int i = 0; i < responce.length(); i++) {
                        JSONObject json = responce.getJSONObject(i);
                        Home_list home_list = new Home_list();
                        // optString gives "" for an absent field, so an item missing "id" or
                        // "service_name" still gets a row.
                        home_list.setId(json.optString("id"));
                        home_list.setText(json.optString("service_name"));
                        list.add(home_list);
                    }
                    recyclerView.setAdapter(new Admin_main_menu_Adapter(Admin_MainActivity.this, list));
                } catch (Exception e) {
                    Log.d("admin_services", "" + e);
                }
            }
        });
    }

    /**
     * The server lists every user's orders, newest first, to an admin.
     */
    public void getOrders() {
        request(Request.Method.POST, URLs.ORDER_HISTORY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray responce = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                    // The raw JSON array is handed to the adapter as it is; no fields are copied
                    // out here.
                    recyclerView.setAdapter(new Admin_Order_Adapter(Admin_MainActivity.this, responce, ADMIN));
                } catch (Exception e) {
                    Log.d("admin_orders", "" + e);
                }
            }
        });
    }

    private void request(int method, String url, final Response.Listener<String> listener) {
        // When offline, nothing is sent, no dialog opens and the caller's listener is never
        // called.
        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = MainActivity.createProgressDialog(this);
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the listener runs, so it closes even when parsing
                // then throws.
                progressDialog.dismiss();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // On a network or HTTP error only the error text is toasted; the listener is
                // skipped and the current list stays.
                Toast.makeText(Admin_MainActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The body carries the stored user ID, or "" when none is saved. Volley sends
                // these params only for requests that have a body, so the POST in getOrders
                // carries it and the GET in getServices does not.
                params.put("user_id", pref.getString("userID", ""));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
