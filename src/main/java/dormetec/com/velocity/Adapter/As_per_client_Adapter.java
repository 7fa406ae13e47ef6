/*
 * Shows a list of Package_cost_list packages as single-choice cards, each with a heading, up to
 * three option lines and a view-details link. mSelectedItem holds the chosen position. A tap on a
 * card or its radio button stores that position and rebinds every row. The bind of the chosen row
 * then reports its price, the value 1 and its heading to the Radioprice callback, and saves the
 * heading and price to the DETAIL shared preferences. View details opens a dialog listing the
 * description split on "/". The class also offers a progress dialog factory and a snackbar helper.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import dormetec.com.velocity.Pojo.Package_cost_list;
import dormetec.com.velocity.R;
import dormetec.com.velocity.Radioprice;

public class As_per_client_Adapter extends RecyclerView.Adapter<As_per_client_Adapter.MyHolder> {
    Activity activity;
    List<Package_cost_list> list;
    LayoutInflater inflater;
    Package_cost_list package_cost_list;
    MyHolder holder;
    /**
     * Starts at -1, so no row is checked until the user picks one. It is public, so outside code
     * can read or preset it.
     */
    public int mSelectedItem = -1;
    Radioprice radioprice;
    View parentLayout;
    SharedPreferences sharedPreferences;
    /**
     * Name of the private preferences file that receives the chosen heading and price.
     */
    private static final String SHARED_PREF_NAME = "DETAIL";
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;


    public As_per_client_Adapter(Activity activity, List<Package_cost_list> list, Radioprice radioprice){
        this.activity = activity;
        this.list = list;
        this.radioprice = radioprice;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_as_per,parent,false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        this.holder = holder;
        // Overwritten on every bind, so it describes the row being bound only for the duration of
        // this call.
        package_cost_list = list.get(position);
        holder.heading.setText(package_cost_list.getHeading());
        // Captured as a final local so the details listener keeps this row's description after
        // later binds change package_cost_list.
        final String description=package_cost_list.getDescription();
        // The price text must be a plain integer. For example, "500" becomes 500 and is later sent
        // back as "500", while "12.50" throws NumberFormatException.
        int price = Integer.parseInt(package_cost_list.getPrice());
        Log.d("hello",""+price);
        // Option rows are hidden first, so a recycled view shows only this package's option lines.
        holder.linear_option1.setVisibility(View.GONE);
        holder.linear_option2.setVisibility(View.GONE);
        holder.linear_option3.setVisibility(View.GONE);
        holder.view_details.setVisibility(View.GONE);
        // A null option keeps its row hidden. The details link appears only when option1 is
        // present, so a package with only option2 or option3 shows no link.
        if (package_cost_list.getOption1()!=null){
            holder.linear_option1.setVisibility(View.VISIBLE);
            holder.option1.setText(package_cost_list.getOption1().trim());
            holder.view_details.setVisibility(View.VISIBLE);
        }
        if (package_cost_list.getOption2()!=null){
            holder.linear_option2.setVisibility(View.VISIBLE);
            holder.option2.setText(package_cost_list.getOption2().trim());
        }
        if (package_cost_list.getOption3()!=null){
            holder.linear_option3.setVisibility(View.VISIBLE);
            holder.option3.setText(package_cost_list.getOption3().trim());
        }

        // With mSelectedItem at -1, or at a position no longer in the list, no radio button is
        // checked.
        holder.radioButton.setChecked(position == mSelectedItem);
        if (holder.radioButton.isChecked()== true){
            // This runs on every bind of the selected row, not only on the tap. Rebinding that
            // row, for example after scrolling back to it, reports the price and writes the
            // preferences again.
            radioprice.onRadioClicked(String.valueOf(price),1,package_cost_list.getHeading());

            sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Keys sub_sub_menu and price hold the latest choice; apply overwrites any previous
            // values without blocking the bind.
            editor.putString("sub_sub_menu",package_cost_list.getHeading());
            editor.putString("price",package_cost_list.getPrice());
            editor.apply();
        }

        holder.view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                // A new dialog layout is inflated on each tap, so detail rows from an earlier
                // opening never pile up.
                final View dialogLayout = inflater.inflate(R.layout.view_details,null);
                ImageView close_dialog = dialogLayout.findViewById(R.id.close);
                final LinearLayout linear_detail = dialogLayout.findViewById(R.id.linear_detail);
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The description holds the detail lines separated by "/"
                String arr[] = description.split("/");
                if (arr!= null){
                    // For example, "Cleaning / Polish" gives two rows, "Cleaning" and "Polish". A
                    // description with no "/" gives a single row.
                    for (int i = 0; i < arr.length; i++) {
                        View linearview = layoutInflater.inflate(R.layout.dynamic_layout,null);
                        TextView detail = linearview.findViewById(R.id.text_detail);
                        detail.setText(arr[i].trim());
                        linear_detail.addView(linearview);
                    }
                }

                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.show();

                // The close listener can be attached after show because the dialog is kept in a
                // final local that the listener captures.
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no packages.
        return list!=null?list.size():0;
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        TextView heading,option1,option2,option3,view_details;
        LinearLayout discount_part,card,linear_option1,linear_option2,linear_option3;
        RadioButton radioButton;

        public MyHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading);
            option1 = itemView.findViewById(R.id.option1);
            option2 = itemView.findViewById(R.id.option2);
            option3 = itemView.findViewById(R.id.option3);
            view_details = itemView.findViewById(R.id.view_details);
            card = itemView.findViewById(R.id.card);
            radioButton = itemView.findViewById(R.id.radio);
            linear_option1 = itemView.findViewById(R.id.linear_option1);
            linear_option2 = itemView.findViewById(R.id.linear_option2);
            linear_option3 = itemView.findViewById(R.id.linear_option3);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 when the holder is not bound to a position,
                    // and in that case no row ends up checked.
                    mSelectedItem = getAdapterPosition();
                    // A full rebind unchecks the previously chosen row and runs the bind that
                    // reports the newly chosen one.
                    notifyDataSetChanged();
                }
            };

            // The card and its radio button share one listener, so tapping either selects the
            // package.
            itemView.setOnClickListener(onClickListener);
            radioButton.setOnClickListener(onClickListener);
        }
    }
    /**
     * Shows the dialog before setting the custom layout, so that layout replaces the one
     * ProgressDialog builds when first shown. A BadTokenException from a context without a window
     * is ignored, and the dialog is returned regardless. The result is non-cancelable with a
     * transparent background, so the caller has to dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progressdialog);
        return progressDialog;
    }

    /**
     * Shows a short snackbar on a white background anchored to the activity's content view. The
     * text is the primary colour when status is true and red when it is false.
     */
    public void show_snack(boolean status, String msg) {
        parentLayout = activity.findViewById(android.R.id.content);
        if (status){
            Snackbar snackbar = Snackbar.make(parentLayout,msg,Snackbar.LENGTH_SHORT);
            View snackbar_view = snackbar.getView();
            snackbar_view.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
            // snackbar_text is the id of the message view inside the design library's Snackbar
            // layout.
            TextView snack_text = (TextView)snackbar_view.findViewById(R.id.snackbar_text);
            snack_text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
        else{
            Snackbar snackbar = Snackbar.make(parentLayout,msg,Snackbar.LENGTH_SHORT);
            View snackbar_view = snackbar.getView();
            snackbar_view.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
            TextView snack_text = (TextView)snackbar_view.findViewById(R.id.snackbar_text);
            snack_text.setTextColor(Color.RED);
            snackbar.show();
        }
    }
}
