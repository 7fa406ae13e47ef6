/*
 * Shows the logged-in user's name, phone and email fetched from the server, and passes the
 * change-password button on to MainActivity. onCreateView binds the three TextViews and the button
 * listener before getUserDetails runs, because the response callback writes into those views.
 * getUserDetails posts the user id saved in the "LOGIN" preferences with Volley, shows a progress
 * dialog that either callback dismisses, and fills the views from the returned object. With no
 * connection it only shows a red snackbar through MainActivity.
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.R;
import dormetec.com.velocity.URLs;

/**
 * Tab 2: the logged-in user's name, phone and email, and the change-password dialog.
 */
public class User_Profile extends Fragment {
    View v;
    TextView name, mobile, email;
    ProgressDialog progressDialog;
    /**
     * Preferences file that Login writes userID into; getParams reads it from here.
     */
    public static final String mypreference = "LOGIN";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.user_profile, container, false);
        name = (TextView) v.findViewById(R.id.name);
        mobile = (TextView) v.findViewById(R.id.mobile);
        email = (TextView) v.findViewById(R.id.email);
        // The dialog lives in MainActivity, so the host must be a MainActivity; under any other
        // activity the cast throws ClassCastException.
        v.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).change_password();
            }
        });
        // Called only after the views are found, since onResponse writes into them.
        getUserDetails();
        return v;
    }

    public void getUserDetails() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = MainActivity.createProgressDialog(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.USER_DETAILS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("User Profile", "" + response);
                    // Dismissed first, so a reply that fails to parse still clears the dialog.
                    progressDialog.dismiss();
                    try {
                        // Expects {"response":{"responce":{...}}}; a missing key or non-JSON reply
                        // throws and is only logged, leaving the fields as the layout set them.
                        JSONObject profiledata = new JSONObject(response).getJSONObject("response").getJSONObject("responce");
                        // optString returns an empty string for an absent key, so a missing field
                        // blanks its view instead of throwing.
                        name.setText(profiledata.optString("username"));
                        mobile.setText(profiledata.optString("phone_number"));
                        email.setText(profiledata.optString("email"));
                    } catch (Exception e) {
                        Log.d("profile_exception", "" + e);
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
                    // Sends an empty user_id when no userID has been stored.
                    params.put("user_id", getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE).getString("userID", ""));
                    return params;
                }
            };
            // A new queue per call; callbacks arrive on the main thread, which is why they can set
            // text directly.
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } else {
            ((MainActivity) getActivity()).show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
