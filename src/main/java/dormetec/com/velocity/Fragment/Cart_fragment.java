/*
 * Builds the cart from the "carlist" argument, a list of Value items, by counting repeated names
 * into Cart_Value rows with a quantity and a unit price. The rows are shown through Cart_Adapter
 * and their total goes to the total label. Next hands the rows to Per_form under "cart_data".
 */
package dormetec.com.velocity.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dormetec.com.velocity.Adapter.Cart_Adapter;
import dormetec.com.velocity.Pojo.Cart_Value;
import dormetec.com.velocity.Pojo.Value;
import dormetec.com.velocity.R;

public class Cart_fragment extends Fragment {
    View v;
    Cart_Adapter cart_adapter;
    RecyclerView recyclerView;
    TextView textView,next;
    /**
     * Cart rows rebuilt in each onCreateView; cleared first because this instance field outlives
     * the view when the fragment comes back from the back stack.
     */
    List<Cart_Value> cart_values=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v=inflater.inflate(R.layout.cart_frag,container,false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Your Cart");
        recyclerView = (RecyclerView) v. findViewById(R.id.recycle);
        next = (TextView) v.findViewById(R.id.next);
        if(cart_values!=null)
            cart_values.clear();
        // The argument must be a List of Value stored under "carlist", and the cast is unchecked.
        // If the argument is missing, values is null and the loop below throws.
        List<Value> values= (List<Value>) getArguments().getSerializable("carlist");
        List<String> names=new ArrayList<>();
        for(int i=0;i<values.size();i++){
            names.add(values.get(i).getName());
            Log.d("stringsize", String.valueOf(names.size()));

        }
        textView = (TextView) v.findViewById(R.id.total_cost);
        // Each distinct name gets its occurrence count: X, X, Y gives {X=2, Y=1}. HashMap
        // iteration order decides the order of the rows.
        Map<String, Integer> countedNames = new HashMap<String, Integer>();

        for (String name : names) {
            if (countedNames.containsKey(name)) {
                countedNames.put(name, countedNames.get(name) + 1);
            } else {
                countedNames.put(name, 1);
            }

        }

        for (Map.Entry<String, Integer> entry : countedNames.entrySet()) {
            String name=entry.getKey();
            // The unit price is the cost of the last Value with this name, so items that share a
            // name but differ in cost all take that last cost.
            int price=0;

            for(int j=0;j<values.size();j++){
                Value value=values.get(j);
                if(name.equals(value.getName())){
                    price=value.getCost();

                }

            }

            Cart_Value cart_value=new Cart_Value(name,entry.getValue(),price);
            cart_values.add(cart_value);
            Log.d("outt",entry.getKey());
        }
        data();
        // The total is the sum of price times quantity: X at 300 twice and Y at 100 once gives
        // 700, shown as plain text.
        int price=0;
        for(int j=0;j<cart_values.size();j++) {
            Cart_Value cart_value=cart_values.get(j);
            price+=cart_value.getPrice() * cart_value.getQuantity();
        }
        textView.setText("" + price);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                bundle.putSerializable("cart_data", (Serializable) cart_values);
                Per_form per_form=new Per_form();
                per_form.setArguments(bundle);
                transaction.replace(R.id.frame,per_form);
                transaction.addToBackStack(null);
                transaction.commit();            }
        });
        return v;
    }

    public void data(){
        cart_adapter=new Cart_Adapter(getActivity(),cart_values);
        recyclerView.setAdapter(cart_adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
    }
    /**
     * Pairs each row's name with its price by index and writes each pair to the log under the
     * "boom" tag, without changing any state.
     */
    public void all_data(){
        List<String>names=new ArrayList<>();
        List<Integer> prices=new ArrayList<>();

        for(int i=0;i<cart_values.size();i++){
            Cart_Value cart_value=cart_values.get(i);
            names.add(cart_value.getName());
            prices.add(cart_value.getPrice());

        }
        for(int i=0;i<names.size();i++){
            Log.d("boom",names.get(i)+","+prices.get(i));
        }
  }
}
