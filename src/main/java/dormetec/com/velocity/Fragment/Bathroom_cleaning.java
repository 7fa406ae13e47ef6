/*
 * Lists the priced cleaning packages for one service and turns the packages the user ticks into
 * cart rows for Per_form. It fetches the packages by the "id" argument with a form POST to
 * sub_serv_tot_details.php. onCreateView saves the title, identify and id in the "DETAIL"
 * preferences, clears the shared lists and starts get_Data. The reply builds Package_cost_list
 * rows into list and sets up a Bathroom_cost_Adapter whose check and uncheck callbacks add Value
 * entries to getList or remove them. settotalprice sums getList into the total label, and the Next
 * handler groups getList by name into Cart_Value rows passed on under "cart_data".
 */
package dormetec.com.velocity.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dormetec.com.velocity.Adapter.Bathroom_cost_Adapter;
import dormetec.com.velocity.ConnectivityReceiver;
import dormetec.com.velocity.Onitemcheck;
import dormetec.com.velocity.Pojo.Cart_Value;
import dormetec.com.velocity.Pojo.Package_cost_list;
import dormetec.com.velocity.Pojo.Value;
import dormetec.com.velocity.R;

public class Bathroom_cleaning extends Fragment implements View.OnClickListener {
    TextView tvHeader,total_cost,next;
    String id,title,identify;
    Bathroom_cost_Adapter bathroom_cost_adapter;
    RecyclerView recyclerView;
    /**
     * Rows shown in the RecyclerView, one per package in the server reply; cleared in onCreateView
     * before each fetch so a re-created view does not show every package twice.
     */
    List<Package_cost_list> list=new ArrayList<>();
    ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Preferences file that receives the title, identify and bath_detail_id values written in
     * onCreateView.
     */
    private static final String SHARED_PREF_NAME = "DETAIL";

    View v;
    /**
     * Ticked items: each itemcheck callback appends one entry and each itemuncheck removes one
     * equal entry, so repeated checks of a name become its quantity in the Next handler.
     */
    List<Value> getList = new ArrayList<>();
    /**
     * Cart rows built by the Next handler and handed to Per_form as a Serializable bundle value.
     */
    List<Cart_Value> cart_values=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.home_deep_cost, container,false);
        // The activity's root content view is kept as the Snackbar anchor for show_snack, so it
        // must be set before any call to that method.
        parentLayout = getActivity().findViewById(android.R.id.content);

        // The arguments must carry "title", "id" and "identify"; a fragment created without
        // arguments fails here with a NullPointerException.
        title=getArguments().getString("title");
        id = getArguments().getString("id");
        identify = getArguments().getString("identify");
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        tvHeader.setText(title);
        Log.d("bathroom_id", id);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later screens can read these values from "DETAIL".
        sharedPreferences = getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("title", title);
        editor.putString("identify", identify);
        editor.putString("bath_detail_id",id);
        editor.apply();
        // The fragment instance and its fields survive while it sits on the back stack, so
        // onCreateView can run again with old data; clearing getList and list stops stale ticks
        // and duplicate rows.
        if(getList!=null)
            getList.clear();
        total_cost = (TextView) v.findViewById(R.id.total_cost);
        next = (TextView) v.findViewById(R.id.next);
        recyclerView = (RecyclerView)v. findViewById(R.id.recycle);
        if(list!=null)
            list.clear();
        get_Data();
        next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next is refused while the total label reads exactly "0", which is what
                    // settotalprice writes when the summed cost of the ticked items is zero.
                    if(total_cost.getText().toString().trim().equals("0"))
                    {
                        Toast.makeText(getActivity(), "Select atleast one service", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // rows from an earlier Next are dropped, so the cart holds this selection only
                        cart_values.clear();
                        // Grouping takes three passes: collect the name of every ticked item,
                        // count how often each name occurs, then build one Cart_Value per distinct
                        // name with that count as its quantity.
                        List<String> names = new ArrayList<>();

                        for (int i = 0; i < getList.size(); i++) {
                            names.add(getList.get(i).getName());
                            Log.d("stringsize", String.valueOf(names.size()));

                        }


                        // For ticks A, A, B the map ends as {A=2, B=1}; HashMap gives no fixed
                        // iteration order, so the cart rows need not follow tick order.
                        Map<String, Integer> countedNames = new HashMap<String, Integer>();

                        for (String name : names) {
                            if (countedNames.containsKey(name)) {
                                countedNames.put(name, countedNames.get(name) + 1);
                            } else {
                                countedNames.put(name, 1);
                            }

                        }

                        for (Map.Entry<String, Integer> entry : countedNames.entrySet()) {
                            String name = entry.getKey();
                            // The price is the cost of the last ticked item with this name, so A
                            // at 100 ticked twice becomes Cart_Value(A, 2, 100). Every key came
                            // from getList, so at least one item matches and the price is set from
                            // it.
                            int price = 0;

                            for (int j = 0; j < getList.size(); j++) {
                                Value value = getList.get(j);
                                if (name.equals(value.getName())) {
                                    price = value.getCost();

                                }

                            }

                            Cart_Value cart_value = new Cart_Value(name, entry.getValue(), price);
                            cart_values.add(cart_value);
                            Log.d("outt",entry.getKey());
                        }
                        // Per_form replaces the content of R.id.frame, and the back-stack entry
                        // lets Back return here, where onCreateView rebuilds the lists.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        // cart_values is an ArrayList, which implements Serializable, so the cast
                        // succeeds.
                        bundle.putSerializable("cart_data", (Serializable) cart_values);
                        Per_form per_form = new Per_form();
                        per_form.setArguments(bundle);
                        transaction.replace(R.id.frame, per_form);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }


                }
            });
        return v;
    }
    /**
     * Recomputes the total from scratch as the sum of cost times count over all ticked items;
     * 200×1 plus 150×2 shows "500". It reads only getList, so it must run after each change to
     * getList for the label to stay current.
     */
    public void settotalprice()
    {
        int price = 0;
        for(int j=0; j<getList.size(); j++) {
            Value product=getList.get(j);
            price+=product.getCost() * product.getCount();
        }
        total_cost.setText("" + price);
    }

    /**
     * Without a connection it only shows a red Snackbar with the no-internet text. Otherwise it
     * opens the progress dialog and posts the id as the form field serv_tot_id.
     */
    public void get_Data() {
        if (ConnectivityReceiver.isConnected()) {

            progressDialog=createProgressDialog(getActivity());
            progressDialog.show();
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("serv_tot_id",id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("serv_tot_id", "" + jsonObject);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST,"https://www.service-portal.example/api/ws/sub_sub_service.php",jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("bathroom_response",""+response);

                try {
                    String status=response.get("status").toString();
                    Log.d("rakhi",""+status);
                    if(status.equals("true")){
                        JSONArray responce_array=response.getJSONArray("responce");
                        for (int i=0;i<responce_array.length();i++){
                            JSONObject respones_obect=responce_array.getJSONObject(i);
                            Package_cost_list package_cost_list=new Package_cost_list();
                            package_cost_list.setHeading(respones_obect.getString("sub_sub_name"));
                            package_cost_list.setPrice(respones_obect.getString("price"));
                            String discount=respones_obect.getString("discont").trim();
                            if(!discount.trim().equals("0")){
                                package_cost_list.setDiscount(respones_obect.getString("discont"));

                            }
                            String description=respones_obect.getString("discription").trim();
                            if(!description.equals("")){
                                package_cost_list.setDescription(description);
                                Log.d("description",description);
                                String split[]=description.split("/");
                                for(int j=0;j<split.length;j++){
                                    if(j<=2){
                                        if(j==0){
                                            package_cost_list.setOption1(split[j].trim());
                                        }
                                        else if(j==1){
                                            package_cost_list.setOption2(split[j].trim());
                                        }
                                        else if(j==2){
                                            package_cost_list.setOption3(split[j].trim());
                                        }

                                    }


                                }


                            }
                            list.add(package_cost_list);
                        }
                        bathroom_cost_adapter=new Bathroom_cost_Adapter(getActivity(), list, Bathroom_cleaning.this, new Onitemcheck() {
                            @Override
                            public void itemcheck(Value item) {
                                getList.add(item);

                            }

                            @Override
                            public void getcount(int position) {


                            }

                            @Override
                            public void itemuncheck(Value item) {
                                getList.remove(item);

                            }
                        });
                        recyclerView.setAdapter(bathroom_cost_adapter);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                        progressDialog.dismiss();
                    }
                    else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Service not avaliable", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error_respo",""+error);
                progressDialog.dismiss();
            }
        });

        // The reply must be a JSON object with a "response" object that wraps a "responce" array,
        // and each element must hold sub_sub_name, price, discont and discription. A missing key
        // throws and ends in the catch below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-portal.example/api/ws/sub_serv_tot_details.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("deep_cleaning_respo", "" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject response_value_object = object.getJSONObject("response");
                            JSONArray jsonArray = response_value_object.getJSONArray("responce");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String replaceString = jsonObject.getString("sub_sub_name");
                                // Headings are reworded before display: "Empty" becomes "Vacant"
                                // and every "Cost" is removed, so "Empty Flat Cost" shows as
                                // "Vacant Flat " with a trailing space.
                                if (jsonObject.getString("sub_sub_name").contains("Empty")) {
                                    replaceString = jsonObject.getString("sub_sub_name").replace("Empty", "Vacant");
                                }
                                if (replaceString.contains("Cost")) {
                                    replaceString = replaceString.replace("Cost", "");
                                }
                                Package_cost_list package_cost_list = new Package_cost_list();
                                package_cost_list.setHeading(replaceString);
                                package_cost_list.setPrice(jsonObject.getString("price"));
                                // A discount is stored only when the trimmed value is not "0", and
                                // the stored text is the raw, untrimmed string from the reply.
                                String discount=jsonObject.getString("discont").trim();
                                if(!discount.trim().equals("0")){
                                    package_cost_list.setDiscount(jsonObject.getString("discont"));

                                }
                                // An empty or blank description leaves the description and all
                                // three options unset.
                                String description=jsonObject.getString("discription").trim();
                                if(!description.equals("")){
                                    package_cost_list.setDescription(description);
                                    Log.d("description",description);
                                    // The description is split on "/" and only the first three
                                    // parts become options, each trimmed.
                                    // "Floor/Walls/Tiles/Mirror" gives Floor, Walls and Tiles and
                                    // drops Mirror; "Floor/Walls" leaves option3 unset.
                                    String split[]=description.split("/");
                                    for(int j=0;j<split.length;j++){
                                        if(j<=2){
                                            if(j==0){
                                                package_cost_list.setOption1(split[j].trim());
                                            }
                                            else if(j==1){
                                                package_cost_list.setOption2(split[j].trim());
                                            }
                                            else if(j==2){
                                                package_cost_list.setOption3(split[j].trim());
                                            }

                                         }


                                    }


                                }

                                list.add(package_cost_list);
                            }
                            // A new adapter is built over the whole list once all rows are parsed,
                            // and its callbacks keep getList in step with the ticks.
                            // List.remove(Object) drops only the first equal entry, so one uncheck
                            // undoes one check.
                            bathroom_cost_adapter=new Bathroom_cost_Adapter(getActivity(), list,Bathroom_cleaning.this,new Onitemcheck() {
                                @Override
                                public void itemcheck(Value item) {
                                    getList.add(item);

                                }

                                @Override
                                public void getcount(int position) {


                                }

                                @Override
                                public void itemuncheck(Value item) {
                                    getList.remove(item);

                                }
                            });
                            recyclerView.setAdapter(bathroom_cost_adapter);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Unable to complete this request.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog is closed and the Volley error
                        // text is shown as a long toast.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("serv_tot_id",id);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Sets the initial timeout to zero and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        } else {
            show_snack(false, getResources().getString(R.string.no_internet));
        }
    }
    /**
     * Builds a dialog that can't be cancelled, with a transparent window background and the
     * progressdialog layout as its content. Android throws a BadTokenException from show() when
     * the context's window can't host a dialog; the try swallows it, and the dialog is still set
     * up and returned.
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
    View parentLayout;
    /**
     * Shows a short Snackbar on a white background, anchored to parentLayout. With type true the
     * text takes colorPrimary; with false it turns red, as for the no-internet message.
     */
    public void show_snack(boolean type, String msg) {
        if (type) {
            Snackbar snackbar = Snackbar.make(parentLayout, msg, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, msg, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            snackbar.show();
        }
    }


    @Override
    public void onClick(View v) {

    }
    }
