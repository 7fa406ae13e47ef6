/*
 * Shows service categories as image cards. Tapping a card opens a Home fragment in R.id.frame and
 * passes the tapped category's id as the "id" argument. Images come through Picasso from a fixed
 * upload path, and when a category has no image name a placeholder background is set instead.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import dormetec.com.velocity.Fragment.Home;
import dormetec.com.velocity.Pojo.Home_list;
import dormetec.com.velocity.R;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyHolder> {
    List<Home_list> list;
    Activity activity;
    LayoutInflater inflater;
    MyHolder holder;
    /**
     * Overwritten on every bind; the click handler uses the captured id, not this field.
     */
    Home_list home_list;

    public Home_Adapter(Activity activity, List<Home_list> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.card_home, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        this.holder = holder;
        home_list = list.get(i);
        holder.title.setText(home_list.getText());
        final String id = home_list.getId();

        // The URL is a fixed upload path plus the image file name. It is built even when the name
        // is null but loaded only when the name is non-null.
        String png = "https://cleaning-app.example/uploads/category_image/" + home_list.getImage();
        if (home_list.getImage() != null) {
            png.replace("http", "https");
            // Picasso shows the placeholder until the download arrives, and loading into the same
            // ImageView supersedes any earlier request for it.
            Picasso.with(activity).load(png).placeholder(R.drawable.placeholder).into(holder.icon);
        } else {
            // a recycled row drops the picture of the category it showed before
            Picasso.with(activity).cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundResource(R.drawable.placeholder);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                Home home = new Home();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);

                home.setArguments(bundle);
                // replace swaps out the current fragment in R.id.frame, and the back stack entry
                // restores it on back press.
                fragmentTransaction.replace(R.id.frame, home);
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
        TextView title;
        ImageView icon, info;
        CardView card;

        public MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);
        }
    }
}
