/*
 * Fills a details screen from one order's JSON and, for the admin type, offers a single button
 * that advances the order's status. nextStatus maps the current "order_status" to the next step.
 * show() fills the fields and, from that result, decides whether the button is shown and what it
 * says. changeStatus posts the step to the server; on a 200 reply it writes the new status into
 * the same order object and runs show() again, so the button moves on to the following step.
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dormetec.com.velocity.Admin_MainActivity;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.R;
import dormetec.com.velocity.URLs;

/**
 * Every field of one order. An admin (type Admin_MainActivity.ADMIN) also moves the order on from
 * Pending to Confirmed to Delivered. Opened without an order, the fields stay empty.
 */
public class Order_Detail extends Fragment {
    View v;
    /**
     * Holds the order as passed to the constructor. changeStatus edits it in place, so any other
     * holder of this object sees the new status too.
     */
    JSONObject order;
    int type;
    TextView tvChangeStatus;
    ProgressDialog progressDialog;

    public Order_Detail() {
    }

    public Order_Detail(JSONObject order, int type) {
        this.order = order;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.preview_order_details, container, false);
        tvChangeStatus = (TextView) v.findViewById(R.id.tvChangeStatus);
        v.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close pops one entry off the host's back stack, returning to whatever screen was
                // under this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        tvChangeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only when show() found a next status, so a tap posts
                // "Confirmed" for a Pending order or "Delivered" for a Confirmed one.
                changeStatus(nextStatus());
            }
        });
        if (order != null) {
            show();
        }
        return v;
    }

    private void show() {
        setText(R.id.tvOrderID, "Order: " + order.optString("order_no"));
        setText(R.id.tvName, "Name: " + order.optString("name"));
        setText(R.id.tvEmail, "Email: " + order.optString("email"));
        setText(R.id.tvOrderDate, "Order Date: " + order.optString("submit_date"));
        setText(R.id.tvDeliveryDate, "Delivery Date: " + order.optString("date_select"));
        setText(R.id.tvCategory, "Category: " + order.optString("categ"));
        setText(R.id.tvSubCategory, "Sub Cat: " + order.optString("sub_categ"));
        setText(R.id.tvPrice, "Price: " + order.optString("sub_total"));
        setText(R.id.tvDiscount, "Discount: " + order.optString("discount_price"));
        setText(R.id.tvFinalPrice, "Final Price: " + order.optString("amount"));
        // House number and street share one line, joined by ", "; a missing field shows as an
        // empty part.
        setText(R.id.tvHouseNo, order.optString("hno") + ", " + order.optString("street"));
        setText(R.id.tvLandmark, order.optString("land_mark"));
        setText(R.id.tvCity, order.optString("city"));
        setText(R.id.tvDeliveryStatus, "Delivery " + order.optString("order_status"));
        setText(R.id.tvPaymentStatus, "Payment " + order.optString("payment_status"));
        String next = nextStatus();
        // Shown only when both conditions hold: the screen was opened with type ADMIN and the
        // order can still advance. A Delivered order or a non-admin type hides it.
        tvChangeStatus.setVisibility(type == Admin_MainActivity.ADMIN && next != null ? View.VISIBLE : View.GONE);
        tvChangeStatus.setText("Mark as " + next);
    }

    private void setText(int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    private String nextStatus() {
        // Matching is exact and case-sensitive: "Pending" gives "Confirmed", "Confirmed" gives
        // "Delivered", and any other value, such as "Delivered" or "pending", gives null.
        switch (order.optString("order_status")) {
            case "Pending":
                return "Confirmed";
            case "Confirmed":
                return "Delivered";
            default:
                return null;
        }
    }

    public void changeStatus(final String status) {
        if (!ConnectivityReceiver.isConnected()) {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog = MainActivity.createProgressDialog(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.UPDATE_ORDER_STATUS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("order_status", "" + response);
                progressDialog.dismiss();
                try {
                    JSONObject responce = new JSONObject(response).getJSONObject("response");
                    // Only status 200 in the inner object updates the order. Any other reply
                    // leaves the screen unchanged but still toasts the server's message.
                    if (responce.optInt("status") == 200) {
                        // put replaces the old status, and show() then recomputes the button. For
                        // example, moving Pending to Confirmed turns "Mark as Confirmed" into
                        // "Mark as Delivered".
                        order.put("order_status", status);
                        show();
                    }
                    Toast.makeText(getActivity(), responce.optString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.d("order_status_exception", "" + e);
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
                // The server gets the order's "id" field, not the "order_no" shown on screen,
                // together with the new status.
                params.put("order_id", order.optString("id"));
                params.put("order_status", status);
                return params;
            }
        };
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }
}
