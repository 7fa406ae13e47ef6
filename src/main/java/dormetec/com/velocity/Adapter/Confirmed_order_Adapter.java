/*
 * Lists orders as cards with the service name, date, mobile number and address, and hides the call
 * icon on every card. Tapping a card builds a JSON object from that order's service name, date and
 * address. It then adds an Order_Detail fragment over the R.id.frame container with an "identify"
 * argument and records the step on the back stack.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import dormetec.com.velocity.Fragment.Order_Detail;
import dormetec.com.velocity.Pojo.Order_list;
import dormetec.com.velocity.R;

public class Confirmed_order_Adapter extends RecyclerView.Adapter<Confirmed_order_Adapter.MyHolder> {
    List<Order_list> list;
    Activity activity;
    LayoutInflater inflater;
    MyHolder holder;
    /**
     * Overwritten on every bind, so it holds whichever row was bound last.
     */
    Order_list order_list;

    public Confirmed_order_Adapter(Activity activity, List<Order_list> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.card_order, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        this.holder = holder;
        order_list = list.get(i);
        holder.service_name.setText(order_list.getService_name());
        holder.date.setText(order_list.getDate());
        final String mobile = order_list.getMobile();
        holder.mob.setText(mobile);
        holder.address.setText(order_list.getAddress());
        holder.call.setVisibility(View.GONE);
        // The click uses this final local copy rather than the field, which by the time of the tap
        // may refer to another row.
        final Order_list tapped = order_list;
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The detail screen gets the tapped order, beside the marker "identify" = "1".
                Map<String, String> order = new HashMap<>();
                order.put("categ", tapped.getService_name());
                order.put("date_select", tapped.getDate());
                order.put("city", tapped.getAddress());
                Order_Detail order_detail = new Order_Detail(new JSONObject(order), 0);
                Bundle bundle = new Bundle();
                bundle.putString("identify", "1");
                order_detail.setArguments(bundle);
                // The fragment is added, not replaced, so the list fragment stays underneath, and
                // addToBackStack lets back remove the detail view again.
                fragmentTransaction.add(R.id.frame, order_detail);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();


            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != list ? list.size() : 0);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView service_name, date, mob, address;
        ImageView call;
        LinearLayout card;

        public MyHolder(View itemView) {
            super(itemView);

            service_name = itemView.findViewById(R.id.service_name);
            date = itemView.findViewById(R.id.date);
            mob = itemView.findViewById(R.id.mob);
            address = itemView.findViewById(R.id.address);
            call = itemView.findViewById(R.id.call);
            card = itemView.findViewById(R.id.card);
        }
    }
}
