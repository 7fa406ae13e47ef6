/*
 * Lists a sub-service's packages, each a Package_cost_list built from the server's JSON, and keeps
 * the raw JSON array beside that list so one index reaches both. The As_per_client_Adapter reports
 * a radio choice through onRadioClicked, which stores the price and heading and shows the price as
 * the total. When Next is tapped, the adapter's mSelectedItem picks the package in the JSON array.
 * open_booking then routes by the package's "screen" value and pushes the chosen fragment onto
 * R.id.frame.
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
import android.widget.TextView;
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

import dormetec.com.velocity.Adapter.As_per_client_Adapter;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.Pojo.Package_cost_list;
import dormetec.com.velocity.Pojo.Value;
import dormetec.com.velocity.R;
import dormetec.com.velocity.Radioprice;
import dormetec.com.velocity.URLs;

/**
 * The packages of the sub-service given as "title" and "id", one of which is chosen by radio; its
 * price shows as the total. Next opens the screen that the chosen package's "screen" names.
 */
public class Home_deep_cost extends Fragment implements Radioprice {
    View v;
    TextView tvHeader, total_cost, next;
    RecyclerView recyclerView;
    String id, title, heading, price;
    /**
     * Built in the same order as packages, one entry per array element, which lets the adapter's
     * selected index be looked up in packages.
     */
    List<Package_cost_list> list = new ArrayList<>();
    /**
     * Replaced as a whole by each successful response.
     */
    JSONArray packages = new JSONArray();
    As_per_client_Adapter as_per_client_adapter;
    ProgressDialog progressDialog;
    private static final String SHARED_PREF_NAME = "DETAIL";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.home_deep_cost, container, false);
        title = getArguments().getString("title");
        id = getArguments().getString("id");
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText(title);
        total_cost = (TextView) v.findViewById(R.id.total_cost);
        next = (TextView) v.findViewById(R.id.next);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list field outlives the view. When the view is rebuilt after a return from the back
        // stack, clearing it keeps get_Data from appending a second copy of every package.
        list.clear();
        get_Data();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A total that reads exactly "0" after trimming counts as no choice.
                // onRadioClicked replaces the text with the chosen price, e.g. "499", which then
                // passes.
                if (total_cost.getText().toString().trim().equals("0")) {
                    Toast.makeText(getActivity(), "Select atleast one service", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter's selected position names the package in packages.
                    open_booking(packages.optJSONObject(as_per_client_adapter.mSelectedItem));
                }
            }
        });
        return v;
    }

    @Override
    public void onRadioClicked(String price, int count, String heading) {
        // Only the latest choice is kept in price and heading; open_booking reads both when Next
        // is tapped.
        this.price = price;
        this.heading = heading;
        total_cost.setText(price);
    }

    /**
     * The chosen package's "screen" names the booking screen, which gets the package the way it
     * reads it: Form from the "DETAIL" preferences, the others from their arguments.
     */
    private void open_booking(JSONObject chosen) {
        String package_id = chosen.optString("id");
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Any "screen" value other than the three named ones, including an absent field, falls
        // through to Form.
        switch (chosen.optString("screen")) {
            case "As_per_Form":
                fragment = new As_per_Form();
                bundle.putString("as_per", heading);
                bundle.putString("title", title);
                bundle.putString("identify", package_id);
                bundle.putString("price", price);
                break;
            case "Cart_fragment":
                ArrayList<Value> carlist = new ArrayList<>();
                // price must be a whole-number string here: "499" gives 499, while "499.00" makes
                // parseInt throw.
                carlist.add(new Value(Integer.parseInt(price), 1, 1, heading));
                fragment = new Cart_fragment();
                bundle.putSerializable("carlist", carlist);
                break;
            case "Bathroom_cleaning":
                fragment = new Bathroom_cleaning();
                bundle.putString("title", heading);
                bundle.putString("id", package_id);
                bundle.putString("identify", package_id);
                break;
            default:
                // the adapter has already saved sub_sub_menu and price
                getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putString("title", title)
                        .putString("identify", package_id)
                        .putString("sub_menu", title)
                        .putString("detail_id", package_id)
                        .apply();
                // Form gets an empty bundle, so it depends on the preference values written just
                // above. apply() puts them in memory at once, before the transaction commits.
                fragment = new Form();
        }
        // Every branch sets arguments, even the empty bundle for Form. The new screen then
        // replaces the contents of R.id.frame, and Back returns here.
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void get_Data() {
        if (ConnectivityReceiver.isConnected()) {
            progressDialog = MainActivity.createProgressDialog(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.GET_SUB_SUB_GROUP, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("packages_respo", "" + response);
                    progressDialog.dismiss();
                    try {
                        packages = new JSONObject(response).getJSONObject("response").getJSONArray("responce");
                        for (int i = 0; i < packages.length(); i++) {
                            JSONObject json = packages.getJSONObject(i);
                            Package_cost_list package_cost_list = new Package_cost_list();
                            // getString throws when a field is missing, so one package without
                            // "sub_sub_name", "price", "discont" or "discription" stops the loop
                            // and no adapter is set.
                            package_cost_list.setHeading(json.getString("sub_sub_name"));
                            package_cost_list.setPrice(json.getString("price"));
                            // A discount of "0" after trimming leaves the discount unset, so only
                            // real discounts are stored; "50" is stored as it is.
                            if (!json.getString("discont").trim().equals("0")) {
                                package_cost_list.setDiscount(json.getString("discont"));
                            }
                            String description = json.getString("discription").trim();
                            if (!description.equals("")) {
                                package_cost_list.setDescription(description);
                                // the first three "/"-separated parts are the options
                                String split[] = description.split("/");
                                // For "2 BHK / 3 BHK", option1 is "2 BHK", option2 is "3 BHK" and
                                // option3 stays unset. A description with no "/" fills only
                                // option1.
                                package_cost_list.setOption1(split[0].trim());
                                if (split.length > 1)
                                    package_cost_list.setOption2(split[1].trim());
                                if (split.length > 2)
                                    package_cost_list.setOption3(split[2].trim());
                            }
                            list.add(package_cost_list);
                        }
                        // The adapter is given this fragment as its Radioprice, which is how
                        // choices reach onRadioClicked.
                        as_per_client_adapter = new As_per_client_Adapter(getActivity(), list, Home_deep_cost.this);
                        recyclerView.setAdapter(as_per_client_adapter);
                    } catch (Exception e) {
                        Log.d("packages_exception", "" + e);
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
                    // The sub-service id from the "id" argument selects which packages the server
                    // returns.
                    params.put("sub_serv_id", id);
                    return params;
                }
            };
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } else {
            ((MainActivity) getActivity()).show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
}
