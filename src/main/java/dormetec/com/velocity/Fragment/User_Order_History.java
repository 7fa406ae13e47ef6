/*
 * Loads the logged-in user's orders from the server into a vertical list when the view is created.
 * onCreateView inflates the layout and sets up the RecyclerView before getOrders runs, because the
 * response callback attaches an adapter to that RecyclerView. getOrders posts the user id saved in
 * the "LOGIN" preferences with Volley and shows a progress dialog until either callback dismisses
 * it. It then hands the returned JSON array to Admin_Order_Adapter with the USER type. Without a
 * connection it only shows a red snackbar through MainActivity.
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetec.com.velocity.Adapter.Admin_Order_Adapter;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.R;
import dormetec.com.velocity.URLs;

/**
 * Tab 1: the logged-in user's orders, newest first as the server sends them.
 */
public class User_Order_History extends Fragment {
    View v;
    RecyclerView recyclerView;
    /**
     * Created just before each request is queued and dismissed by whichever callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * Same preferences file that Login writes userID into; getParams reads it from here.
     */
    public static final String mypreference = "LOGIN";
    /**
     * Order_Detail only shows orders listed with this type.
     */
    public static final int USER = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.user_order_history, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        // The layout manager is set before any adapter is attached, since RecyclerView lays out
        // nothing without one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Runs only after recyclerView is assigned, because onResponse uses it.
        getOrders();
        return v;
    }

    public void getOrders() {
        // When offline, no dialog or request is created.
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = MainActivity.createProgressDialog(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.ORDER_HISTORY, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("order_history", "" + response);
                    // Dismissed before parsing, so a reply that fails to parse still clears the
                    // dialog.
                    progressDialog.dismiss();
                    try {
                        // Expects {"response":{"responce":[...]}}; a non-JSON reply or a missing
                        // key throws, is only logged below, and leaves the list without a new
                        // adapter.
                        JSONArray responce = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                        // Each successful reply replaces any earlier adapter with a new one built
                        // over the whole array.
                        recyclerView.setAdapter(new Admin_Order_Adapter(getActivity(), responce, USER));
                    } catch (Exception e) {
                        Log.d("order_history_exception", "" + e);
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
                    Map<String, String> params = new HashMap<String, String>();
                    // If Login has stored no userID, an empty user_id is sent.
                    params.put("user_id", getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE).getString("userID", ""));
                    return params;
                }
            };
            // Each call builds a new queue; Volley runs the request off the main thread and
            // delivers both callbacks on it, so they may touch views directly.
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } else {
            ((MainActivity) getActivity()).show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
