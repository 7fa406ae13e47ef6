/*
 * Keeps two lists of services: the full list given at construction and a filtered list that the
 * RecyclerView actually shows. The filtered list starts as a copy of every item, and filter
 * rebuilds it from the full list and then refreshes the view. Binding and counting read only the
 * filtered list, so a position always refers to a current match.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dormetec.com.velocity.MainActivity;
import dormetec.com.velocity.Pojo.Menu_list;
import dormetec.com.velocity.R;

/**
 * Shows the services whose title contains the filter text, in any letter case; a tap opens
 * MainActivity with that service, which opens Home for it.
 */
public class Search_Page_Adapter extends RecyclerView.Adapter<Search_Page_Adapter.MyHolder> {
    Activity activity;
    List<Menu_list> list;
    List<Menu_list> filtered = new ArrayList<>();
    LayoutInflater inflater;

    public Search_Page_Adapter(Activity activity, List<Menu_list> list) {
        this.activity = activity;
        this.list = list;
        filtered.addAll(list);
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(inflater.inflate(R.layout.card_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        final Menu_list menu_list = filtered.get(i);
        holder.title.setText(menu_list.getTitle());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("service_id", menu_list.getId());
                intent.putExtra("title", menu_list.getTitle());
                activity.startActivity(intent);
                // Finishing the host activity after starting MainActivity takes the search screen
                // off the back stack, so Back from the opened service does not come back here.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    public void filter(String text) {
        filtered.clear();
        for (Menu_list menu_list : list) {
            // Both sides are lowercased with Locale.ROOT, so matching does not change with the
            // device language. An empty text matches every title, since every string contains "".
            // For example, "CLEAN" keeps "Deep cleaning" and drops "Painting".
            if (menu_list.getTitle().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filtered.add(menu_list);
            }
        }
        // The whole data set is announced as changed because any number of rows can appear or
        // vanish in one call.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
