/*
 * Binds a JSONArray of order objects to order cards in a RecyclerView. Each bind copies the order
 * number, category, date, amount and status text into the card, colours the status by its value,
 * and stores the order object as the tag of both the card and the track label. Tapping the card
 * swaps an Order_Detail fragment, built from that object and the adapter's type value, into the
 * host activity's frame container. Tapping track starts TrackActivity with the order's numeric id.
 * The host activity must be an AppCompatActivity whose layout has a view with id frame.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import dormetec.com.velocity.Fragment.Order_Detail;
import dormetec.com.velocity.R;
import dormetec.com.velocity.TrackActivity;

public class Admin_Order_Adapter extends RecyclerView.Adapter<Admin_Order_Adapter.MyHolder>{
    /**
     * Serves as the inflater context, as the source of the fragment manager (cast to
     * AppCompatActivity) and as the context that starts TrackActivity.
     */
    Activity activity;
    LayoutInflater inflater;
    JSONArray list;
    MyHolder holder;
    /**
     * Passed unchanged to every Order_Detail that this adapter opens.
     */
    int type;

    public Admin_Order_Adapter(Activity activity, JSONArray list,int type){
            this.activity = activity;
            this.list = list;
            inflater = LayoutInflater.from(activity);
            this.type = type;
    }
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = inflater.inflate(R.layout.card_user_order,parent,false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        try {
            this.holder = holder;
            // A non-object element throws ClassCastException, and an index out of range throws
            // JSONException. Both land in the catch below, so the row keeps whatever its views
            // held before.
            final JSONObject object = (JSONObject) list.get(position);
            // The order is kept as a view tag so each listener reads the order currently bound to
            // this holder from the tapped view.
            holder.card.setTag(object);
            holder.tvTrack.setTag(object);
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text instead of failing.
            holder.tvOrderID.setText(object.optString("order_no"));
            holder.tvCategory.setText(object.optString("categ"));
            holder.date.setText(object.optString("date_select"));
            holder.price.setText(object.optString("amount"));
            holder.status.setText(object.optString("order_status"));
            // org.json renders a JSON null as the text "null", so that case is filtered out along
            // with the empty one. A status other than Pending, Confirmed or Delivered leaves the
            // background as it was.
            if (!TextUtils.isEmpty(object.optString("order_status"))&& !object.optString("order_status").equals("null")){
                if (object.optString("order_status").equals("Pending")){
                    holder.status.setBackgroundColor(Color.RED);
                }
                else if (object.optString("order_status").equals("Confirmed")){
                    holder.status.setBackgroundColor(Color.parseColor("#FFA500"));
                }
                else if (object.optString("order_status").equals("Delivered")){
                    holder.status.setBackgroundColor(Color.GRAY);
                }
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject object1 = (JSONObject)v.getTag();
                    // The cast runs at tap time, outside the bind's try block, so the activity
                    // passed to the constructor must be an AppCompatActivity.
                    FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                    Order_Detail order_detail = new Order_Detail(object1,type);
                    Bundle bundle = new Bundle();
                    // The detail fragment gets identify set to "1" in its arguments, in addition
                    // to the order object and type given to its constructor.
                    bundle.putString("identify","1");
                    order_detail.setArguments(bundle);
                    transaction.replace(R.id.frame,order_detail);
                    // Putting the replacement on the back stack lets Back remove the detail
                    // fragment and return to this list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            holder.tvTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject object1 = (JSONObject)v.getTag();
                    // optInt yields 0 when the order has no id or the id is not numeric, and that
                    // 0 is still sent as orderID.
                    int id = object1.optInt("id");
                    Intent intent = new Intent(activity, TrackActivity.class);
                    intent.putExtra("orderID",id);
                    activity.startActivity(intent);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return list!=null?list.length():0;
    }

    /**
     * Looks up each row's views once, so later binds do not search the view tree again.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        TextView tvOrderID,status,price,date,tvCategory,tvTrack;
        LinearLayout card,linear_price,llDetails;
        public MyHolder(View itemView) {
            super(itemView);
            tvOrderID = itemView.findViewById(R.id.tvOrderID);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            date = itemView.findViewById(R.id.date);
            price = itemView.findViewById(R.id.price);
            card = itemView.findViewById(R.id.card);
            linear_price = itemView.findViewById(R.id.linear_price);
            status = itemView.findViewById(R.id.status);
            tvTrack = itemView.findViewById(R.id.tvTrack);
            llDetails = itemView.findViewById(R.id.llDetails);
        }
    }

    private void showFullOrderDetails(JSONObject object){
        final  Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.preview_order_details);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvOrderID = dialog.findViewById(R.id.tvOrderID);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvEmail = dialog.findViewById(R.id.tvEmail);
        TextView tvOrderDate =dialog.findViewById(R.id.tvOrderDate);
        TextView tvDelievryDate = dialog.findViewById(R.id.tvDeliveryDate);
        TextView tvCategory = dialog.findViewById(R.id.tvCategory);
        TextView tvSub_category = dialog.findViewById(R.id.tvSubCategory);
        TextView tvPrice = dialog.findViewById(R.id.tvPrice);
        TextView tvDiscount = dialog.findViewById(R.id.tvDiscount);
        TextView tvFinalPrice = dialog.findViewById(R.id.tvFinalPrice);
        TextView tvHouseNO = dialog.findViewById(R.id.tvHouseNo);
        TextView tvlandMark = dialog.findViewById(R.id.tvLandmark);
        TextView tvCity = dialog.findViewById(R.id.tvCity);
        TextView tvDeliveryStatus = dialog.findViewById(R.id.tvDeliveryStatus);
        TextView tvPaymentStatus = dialog.findViewById(R.id.tvPaymentStatus);
        ImageView close_dialog =  dialog.findViewById(R.id.ivClose);

        tvOrderID.setText("Order: "+object.optString("order_no"));
        tvName.setText("Name: "+object.optString("name"));
        tvEmail.setText("Email: "+object.optString("email"));
        tvOrderDate.setText("Order Date: "+object.optString("submit_date"));
        tvDelievryDate.setText("Delivered Date: "+object.optString("date_select"));
        tvCategory.setText("Category: "+object.optString("categ"));
        tvSub_category.setText("Sub Cat: "+object.optString("sub_categ"));
        tvPrice.setText("Price: "+object.optString("sub_total"));
        tvDiscount.setText("Discount: "+object.optString("discount_price"));
        tvFinalPrice.setText("Price: "+object.optString("amount"));
        tvHouseNO.setText(object.optString("hno")+", "+object.optString("street"));
        tvlandMark.setText(object.optString("land_mark"));
        tvCity.setText(object.optString("city"));
        tvDeliveryStatus.setText("Delivery "+object.optString("order_status"));
        tvPaymentStatus.setText("Payment "+object.optString("payment_status"));

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
