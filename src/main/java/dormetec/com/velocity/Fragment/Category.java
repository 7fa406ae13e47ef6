/*
 * Loads the service categories into a two-column grid and offers a search button. get_Category
 * fetches them, refills the shared Constants.homeList in server order and then binds a
 * Home_Adapter over that list, so the grid and the search screen read one collection. Without a
 * connection it only shows a snackbar through the host, which must be a MainActivity.
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

import dormetec.com.velocity.Adapter.Home_Adapter;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.Pojo.Home_list;
import dormetec.com.velocity.R;
import dormetec.com.velocity.Search_page;
import dormetec.com.velocity.URLs;
import dormetec.com.velocity.Utils.Constants;

/**
 * Tab 0: the service categories, kept in Constants.homeList for Search_page; a tap opens Home.
 */
public class Category extends Fragment {
    View v;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.category, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        v.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen starts as a separate activity; it has categories to search
                // only once a load here has filled Constants.homeList.
                startActivity(new Intent(getActivity(), Search_page.class));
            }
        });
        get_Category();
        return v;
    }

    public void get_Category() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = MainActivity.createProgressDialog(getActivity());
            // A GET with no params, so the category list does not depend on the user.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs.GET_CATEGORY, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("category_respo", "" + response);
                    // Dismissing before parsing closes the dialog even when the body is not the
                    // expected JSON.
                    progressDialog.dismiss();
                    try {
                        JSONArray responce = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                        // Clearing before the loop keeps repeat loads from doubling the entries.
                        // If parsing then fails midway, the shared list holds only the items read
                        // so far and the adapter is not replaced.
                        Constants.homeList.clear();
                        for (int i = 0; i < responce.length(); i++) {
                            JSONObject json = responce.getJSONObject(i);
                            Home_list home_list = new Home_list();
                            home_list.setId(json.optString("id"));
                            home_list.setText(json.optString("service_name"));
                            // With null as the fallback, a category without "image" gets null
                            // rather than an empty string.
                            home_list.setImage(json.optString("image", null));
                            Constants.homeList.add(home_list);
                        }
                        recyclerView.setAdapter(new Home_Adapter(getActivity(), Constants.homeList));
                    } catch (Exception e) {
                        Log.d("category_exception", "" + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // On failure the toast shows Volley's error text, and any grid already on
                    // screen stays.
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            });
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } else {
            ((MainActivity) getActivity()).show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
