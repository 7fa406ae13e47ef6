/*
 * Checks that both fields are non-empty, posts them to the login endpoint with Volley and routes
 * by the role the server returns. The click listener trims the input and marks the first empty
 * field with an error, so login runs only with two non-empty strings. On success the user's id,
 * role and mobile go into the "LOGIN" preferences before the next activity starts, since later
 * screens read userID from there. A role of "admin", in any letter case, opens Admin_MainActivity
 * and anything else opens MainActivity. Server refusals, parse errors and no connection appear as
 * a red snackbar, network errors as a toast, and the user stays on this screen.
 */
package dormetec.com.velocity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

/**
 * Checks the mobile number and password against the server, saves the user in the "LOGIN"
 * preferences and opens the admin or the user screen, as Splash_Screen does for a saved login.
 */
public class Login extends AppCompatActivity {
    EditText mobile, password;
    TextView login;
    /**
     * Set to android.R.id.content, the root view that show_snack attaches its snackbars to.
     */
    View parentLayout;
    /**
     * Assigned in onCreate; only the success path of login writes to it.
     */
    SharedPreferences pref;
    ProgressDialog progressDialog;
    public static final String mypreference = "LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        parentLayout = findViewById(android.R.id.content);
        pref = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        login = (TextView) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and the server never gets
                // surrounding whitespace.
                String s_mobile = mobile.getText().toString().trim();
                String s_password = password.getText().toString().trim();
                // The mobile check comes first: with both fields empty, only the mobile field gets
                // the error and the focus.
                if (s_mobile.equals("")) {
                    mobile.setError("Mobile should not be empty");
                    mobile.requestFocus();
                } else if (s_password.equals("")) {
                    password.setError("Password should not be empty");
                    password.requestFocus();
                } else {
                    login(s_mobile, s_password);
                }
            }
        });
    }

    /**
     * A reply with response.responce is the logged-in user; any other reply carries the reason
     * in response.message.
     */
    public void login(final String s_mobile, final String s_password) {
        if (ConnectivityReceiver.isConnected()) {
            // Created before the request so that both callbacks can dismiss it.
            progressDialog = MainActivity.createProgressDialog(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.LOGIN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("login", "" + response);
                            // Dismissed before parsing, so every reply clears the dialog whatever
                            // its content.
                            progressDialog.dismiss();
                            try {
                                // A non-JSON reply or one without a response object throws here
                                // and lands in the catch below.
                                JSONObject response12 = new JSONObject(response).getJSONObject("response");
                                // For example, a reply whose response object holds only a message
                                // shows that message in red and leaves the user on this screen.
                                if (response12.has("responce")) {
                                    JSONObject user = response12.getJSONObject("responce");
                                    String role = user.optString("role");
                                    // apply() updates the in-memory preferences at once, so the
                                    // activity started next already sees the new userID; fields
                                    // absent from the reply are stored as empty strings.
                                    pref.edit().putString("userID", user.optString("id"))
                                            .putString("role", role)
                                            .putString("mob_number", user.optString("mobile"))
                                            .apply();
                                    Intent i;
                                    // equalsIgnoreCase lets "Admin" or "ADMIN" open the admin
                                    // screen too; an empty or missing role falls through to
                                    // MainActivity.
                                    if (role.equalsIgnoreCase("admin"))
                                        i = new Intent(Login.this, Admin_MainActivity.class);
                                    else
                                        i = new Intent(Login.this, MainActivity.class);
                                    startActivity(i);
                                    // Removes Login from the back stack, so Back on the next
                                    // screen does not return here.
                                    finish();
                                } else {
                                    show_snack(false, response12.optString("message"));
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or saving ends here with a fixed
                                // message, and no activity is started.
                                show_snack(false, "Unable to complete this request.");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialog.dismiss();
                            // Network and HTTP errors show Volley's error text as a long toast
                            // rather than a snackbar.
                            Toast.makeText(Login.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Sent as the form fields mobile and password, holding the trimmed values from
                    // the click listener.
                    params.put("mobile", s_mobile);
                    params.put("password", s_password);
                    return params;
                }
            };
            // Volley runs the request on a background thread and delivers both callbacks on the
            // main thread.
            Volley.newRequestQueue(this).add(stringRequest);
        } else {
            // When offline, nothing is sent and no dialog is shown.
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * type true shows the message in the primary colour; type false shows it in red.
     */
    public void show_snack(boolean type, String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        // The background is white for both types, so only the text colour tells them apart.
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Looks up the snackbar's own message view by the design library's id so its colour can be
        // changed.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(type ? getResources().getColor(R.color.colorPrimary) : Color.RED);
        snackbar.show();
    }
}
