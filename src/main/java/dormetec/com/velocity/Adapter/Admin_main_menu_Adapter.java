/*
 * Shows a list of Home_list entries as admin menu cards, each with a name, an id, and card, edit
 * and delete controls. Tapping the card replaces the activity's frame container with a new
 * Add_Category. Tapping edit replaces it with Edit_Services and passes the row's name under the
 * key service_name. Tapping delete opens a confirmation dialog. Both fragment swaps go onto the
 * back stack, so Back returns to this menu. The activity passed in must be an AppCompatActivity.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dormetec.com.velocity.Fragment.Add_Category;
import dormetec.com.velocity.Fragment.Edit_Services;
import dormetec.com.velocity.Pojo.Home_list;
import dormetec.com.velocity.R;

public class Admin_main_menu_Adapter extends RecyclerView.Adapter<Admin_main_menu_Adapter.MyHolder> {
    Activity activity;
    List<Home_list> list;
    LayoutInflater inflater;
    MyHolder holder;
    /**
     * Overwritten on every bind, so it holds the last row bound rather than any particular row.
     * The listeners rely on locals instead.
     */
    Home_list home_list;
    public Admin_main_menu_Adapter(Activity activity, List<Home_list> list){
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_admin_main_menu,parent,false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        this.holder = holder;
        home_list = list.get(position);
        // Kept as a final local so the edit listener created in this bind keeps this row's name
        // after later binds change home_list.
        final String service_name = home_list.getText();
        holder.cat_name.setText(service_name);
        String id = home_list.getId();
        // The id is shown as plain text alongside the name.
        holder.cat_id.setText(id);

        holder.card.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap opens a fresh Add_Category with no arguments, so the same screen
                // appears whichever card is tapped.
                FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame,new Add_Category());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                Edit_Services services = new Edit_Services();
                Bundle bundle = new Bundle();
                // Edit_Services learns which service to edit only through this argument.
                bundle.putString("service_name",service_name);
                services.setArguments(bundle);
                transaction.replace(R.id.frame,services);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty menu.
        return list!=null?list.size():0;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView cat_name;
        ImageView image,edit,delete;
        RelativeLayout card;
        TextView cat_id;
        public MyHolder(View itemView) {
            super(itemView);
            cat_name = itemView.findViewById(R.id.cat_name);
            image = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);
            edit = itemView.findViewById(R.id.edit);
            delete = itemView.findViewById(R.id.delete);
            cat_id = itemView.findViewById(R.id.cat_id);

            // Set once per holder in the constructor, not in each bind, so the dialog does not
            // depend on which row the holder currently shows. setCancelable(false) means the
            // dialog closes only through its buttons.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.delete_confirm)
                            .setCancelable(false)
                            .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    // The dialog's window exists once create has run, so its animation style is
                    // set there, before show.
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                    alert.show();
                }
            });
        }
    }
}
