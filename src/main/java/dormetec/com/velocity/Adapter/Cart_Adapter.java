/*
 * Shows cart lines in a RecyclerView from a list of Cart_Value, one card per line with the item
 * name, its quantity and the line total. The adapter only reads the list and keeps no selection or
 * click state.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import dormetec.com.velocity.Pojo.Cart_Value;
import dormetec.com.velocity.R;

public class Cart_Adapter extends RecyclerView.Adapter<Cart_Adapter.MyHolder> {
    List<Cart_Value> list;
    Activity activity;
    LayoutInflater inflater;
    MyHolder holder;
    Context context;

    public Cart_Adapter(Activity activity, List<Cart_Value> list) {
        context = this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.card_cart, viewGroup, false);
        return new MyHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        this.holder = holder;
        Cart_Value cart_value = list.get(i);
        holder.title.setText("" + cart_value.getName());
        holder.quantity.setText("" + cart_value.getQuantity());
        // The line total is quantity times unit price in int, for example 3 × 150 = 450; the
        // quantity field itself is shown as stored.
        int total = cart_value.getQuantity() * cart_value.getPrice();
        holder.price.setText("" + total);

    }


    @Override
    public int getItemCount() {
        // A null list shows as an empty cart rather than throwing.
        return (null != list ? list.size() : 0);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView title, quantity, price;


        public MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            quantity = itemView.findViewById(R.id.quantity);
            price = itemView.findViewById(R.id.price);

        }
    }
}
