/*
 * Offers house sizes as a single-choice radio list, and choosing one opens Home_deep_cost for that
 * size. The chosen position lives in mSelectedItem, where -1 means none. A tap stores the position
 * and rebinds every row. The bind of the checked row then stores its id in Constants.subCategoryID
 * and replaces R.id.frame with a Home_deep_cost carrying "title" and "id".
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

import dormetec.com.velocity.Fragment.Home_deep_cost;
import dormetec.com.velocity.Pojo.Home_deep_cleaning_list;
import dormetec.com.velocity.R;
import dormetec.com.velocity.Utils.Constants;

public class Home_deep_cleaning_Adapter extends RecyclerView.Adapter<Home_deep_cleaning_Adapter.MyHolder> {
    List<Home_deep_cleaning_list> list;
    Activity activity;
    LayoutInflater inflater;
    MyHolder holder;
    Home_deep_cleaning_list home_deep_cleaning_list;
    public int mSelectedItem = -1;

    public Home_deep_cleaning_Adapter(Activity activity, List<Home_deep_cleaning_list> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.card_home_deep_cleaning, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        this.holder = holder;
        home_deep_cleaning_list = list.get(i);
        final String house_size = home_deep_cleaning_list.getHouse_size();
        holder.radioButton.setText(house_size);
        final String id = home_deep_cleaning_list.getId();
        // Because every row is rebound after a tap, the previous choice is unchecked, so at most
        // one radio is checked.
        holder.radioButton.setChecked(i == mSelectedItem);
        // Navigation happens here in bind, on each bind of the checked row, not in the click
        // handler.
        if(holder.radioButton.isChecked()) {
            Constants.subCategoryID = "" + id;
            Home_deep_cost home_deep_cost = new Home_deep_cost();
            Bundle bundle = new Bundle();
            bundle.putString("title", house_size);
            bundle.putString("id", id);

            home_deep_cost.setArguments(bundle);
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.frame, home_deep_cost);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }


    @Override
    public int getItemCount() {
        return (null != list ? list.size() : 0);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public MyHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.home_size);
            // One listener serves both the row and its radio, so a tap on either selects it.
            // getAdapterPosition gives the row's current position, not the one the holder was
            // created for.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectedItem = getAdapterPosition();
                    // Rebinds every visible row, which moves the check mark and triggers
                    // navigation from the newly checked row's bind.
                    notifyDataSetChanged();

                }
            };

            itemView.setOnClickListener(clickListener);
            radioButton.setOnClickListener(clickListener);

        }
    }
}
