/*
 * Shows a category's sub-services in a vertical list. On view creation it reads the category id,
 * records it in Constants.categoryID for the booking steps that follow, and posts it to the
 * sub-group endpoint. The response becomes Home_deep_cleaning_list items, which are bound through
 * Home_deep_cleaning_Adapter. When offline it only asks the host MainActivity for a snackbar.
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetec.com.velocity.Adapter.Home_deep_cleaning_Adapter;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.Pojo.Home_deep_cleaning_list;
import dormetec.com.velocity.R;
import dormetec.com.velocity.URLs;
import dormetec.com.velocity.Utils.Constants;

/**
 * The sub-services of the category given as "id"; that category becomes the one being booked.
 * Picking a sub-service opens Home_deep_cost.
 */
public class Home extends Fragment {
    View v;
    String id;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.home, container, false);
        // The fragment must be created with an "id" argument; otherwise getArguments() is null and
        // this line throws.
        id = getArguments().getString("id");
        // This is set on every view creation, including a return from the back stack, so the
        // category last shown here is the one recorded.
        Constants.categoryID = id;
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        get_SubServices();
        return v;
    }

    public void get_SubServices() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = MainActivity.createProgressDialog(getActivity());
            // A POST, because the category id travels as a form parameter from getParams.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.GET_SUB_GROUP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("sub_service_respo", "" + response);
                    progressDialog.dismiss();
                    try {
                        JSONArray responce = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                        List<Home_deep_cleaning_list> list = new ArrayList<>();
                        for (int i = 0; i < responce.length(); i++) {
                            JSONObject json = responce.getJSONObject(i);
                            Home_deep_cleaning_list sub_service = new Home_deep_cleaning_list();
                            sub_service.setId(json.optString("id"));
                            // The sub-service name is stored through setHouse_size. A missing "id"
                            // or "sub_service_name" becomes "" through optString.
                            sub_service.setHouse_size(json.optString("sub_service_name"));
                            list.add(sub_service);
                        }
                        // An empty array gets a toast, yet the adapter below is still set, so a
                        // previous list gives way to an empty one.
                        if (list.isEmpty()) {
                            Toast.makeText(getActivity(), "Service not avaliable", Toast.LENGTH_SHORT).show();
                        }
                        recyclerView.setAdapter(new Home_deep_cleaning_Adapter(getActivity(), list));
                    } catch (Exception e) {
                        Log.d("sub_service_exception", "" + e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // A network or HTTP error also leaves the list as it was.
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // id is the field read from the "id" argument in onCreateView. getParams runs
                    // when Volley builds the body, which comes after that assignment.
                    params.put("serv_id", id);
                    return params;
                }
            };
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } else {
            ((MainActivity) getActivity()).show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
