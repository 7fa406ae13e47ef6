/*
 * Lists bathroom-cleaning packages as cards in a RecyclerView. Each card shows a price, an
 * optional discount, up to three option lines, a details dialog and a unit counter. Each row's
 * count and Value are kept in two SparseArrays keyed by position, and the click listeners created
 * in onBindViewHolder close over those same objects. Each Add or plus press reports the row's
 * Value through itemcheck, and each minus press through itemuncheck, on the Onitemcheck callback;
 * the Bathroom_cleaning fragment is then asked to recompute its total with settotalprice. A static
 * helper builds a progress dialog that cannot be cancelled.
 */
package dormetec.com.velocity.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dormetec.com.velocity.Fragment.Bathroom_cleaning;
import dormetec.com.velocity.Onitemcheck;
import dormetec.com.velocity.Pojo.Package_cost_list;
import dormetec.com.velocity.Pojo.Value;
import dormetec.com.velocity.R;

public class Bathroom_cost_Adapter extends RecyclerView.Adapter<Bathroom_cost_Adapter.MyHolder> {
    /**
     * Rows to show; getItemCount reports 0 when this is null.
     */
    List<Package_cost_list> list;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Overwritten with whichever holder was bound last; the listeners below use their own holder
     * parameter instead.
     */
    MyHolder holder;
    /**
     * Counter shared by the whole adapter, not kept per row: every plus press on any row
     * increments it. It is copied into a row's Value only when that Value is first created.
     */
    int add_count = 1;
    int last_add_count = 100;
    Bathroom_cleaning bathroom_cleaning;
    SharedPreferences sharedPreferences;
    private static final String SHARED_PREF_NAME = "DETAIL";
    ProgressDialog progressDialog;
    Onitemcheck onitemcheck;
    // Each row's count and Value, kept across binds so that a recycled holder shows its own row.
    SparseArray<int[]> counts = new SparseArray<>();
    SparseArray<Value> values = new SparseArray<>();

    public Bathroom_cost_Adapter(Activity activity, List<Package_cost_list> list, Bathroom_cleaning bathroom_cleaning, Onitemcheck onitemcheck) {
        this.onitemcheck = onitemcheck;
        this.activity = activity;
        this.list = list;
        this.bathroom_cleaning = bathroom_cleaning;
        inflater = LayoutInflater.from(activity);

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.card_bathroom, viewGroup, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int i) {
        this.holder = holder;
        // The count is kept in an array so the click listeners below can change it: the units
        // shown, then 1 once Add was pressed. It starts at {1, 0} and survives the row being rebound.
        final int[] cnt = counts.get(i) != null ? counts.get(i) : new int[]{1, 0};
        counts.put(i, cnt);
        final Package_cost_list package_cost_list = list.get(i);
        final String heading = package_cost_list.getHeading();
        holder.heading.setText(heading);
        final String option1;
        final String option2;
        final String option3;
        // The price string must parse as an int, or parseInt throws NumberFormatException during
        // bind.
        final int cost = Integer.parseInt(package_cost_list.getPrice());
        final String description = package_cost_list.getDescription();
        if (package_cost_list.getDiscount() != null) {
            holder.discount_part.setVisibility(View.VISIBLE);
            holder.discount.setText(package_cost_list.getDiscount());
            // Pre-discount price shown beside the discount. The multiplication and division run in
            // int before widening to double, so a price of 100 gives 1000 / 9 = 111, and 111 is
            // shown.
            double price = (cost * 10) / 9;
            holder.old_price.setText("" + (int) price);
        } else {
            holder.discount_part.setVisibility(View.GONE);
        }
        holder.price.setText(package_cost_list.getPrice());
        option1 = package_cost_list.getOption1();
        option2 = package_cost_list.getOption2();
        option3 = package_cost_list.getOption3();
        // The option rows are hidden first, so a recycled holder shows only this item's options.
        holder.linear_option1.setVisibility(View.GONE);
        holder.linear_option2.setVisibility(View.GONE);
        holder.linear_option3.setVisibility(View.GONE);
        holder.view_details.setVisibility(View.GONE);
        // The details link appears only with the first option, so an item that has option2 or
        // option3 but no option1 gets no link.
        if (option1 != null) {
            holder.linear_option1.setVisibility(View.VISIBLE);
            holder.option1.setText(option1);
            holder.view_details.setVisibility(View.VISIBLE);
        }
        if (option2 != null) {
            holder.linear_option2.setVisibility(View.VISIBLE);
            holder.option2.setText(option2);

        }
        if (option3 != null) {
            holder.linear_option3.setVisibility(View.VISIBLE);
            holder.option3.setText(option3);

        }
        // One Value is kept per row and the same instance is passed to every itemcheck and
        // itemuncheck call for this row.
        final Value value = values.get(i) != null ? values.get(i) : new Value(cost, 1, add_count, package_cost_list.getHeading());
        values.put(i, value);
        // The Add label and the counter panel show in turn: the label until Add was pressed
        // (cnt[1] == 0), the panel after it.
        holder.textview_add.setVisibility(cnt[1] == 0 ? View.VISIBLE : View.GONE);
        holder.linear_calculation.setVisibility(cnt[1] == 0 ? View.GONE : View.VISIBLE);
        holder.bathroom_no.setText("" + cnt[0]);
        // Limits: plus is enabled below 5 units and minus above 0, so with the starting count of 1
        // both begin enabled.
        holder.add.setEnabled(cnt[0] < 5);
        holder.add.setBackground(activity.getResources().getDrawable(cnt[0] < 5 ? R.drawable.plus_back : R.drawable.plus_light_back));
        holder.minus.setEnabled(cnt[0] > 0);
        holder.minus.setBackground(activity.getResources().getDrawable(cnt[0] > 0 ? R.drawable.minus_back : R.drawable.minus_light_back));
        // Switches the row to the counter panel and counts the first unit through itemcheck; the
        // shown count stays at 1.
        holder.textview_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cnt[1] = 1;
                holder.textview_add.setVisibility(View.GONE);
                holder.linear_calculation.setVisibility(View.VISIBLE);

                onitemcheck.itemcheck(value);

                bathroom_cleaning.settotalprice();
            }
        });


        // Plus handler. cnt[0] goes up first, but the first check reads the number still on
        // screen, which is the count before this press. With 2 shown, 2 lies in 1..5, so the unit
        // is reported and 3 is shown. The second check reads the updated text, so the press that
        // shows 5 disables plus.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cnt[0]++;
                add_count++;
                last_add_count = add_count;
                if (Integer.parseInt(holder.bathroom_no.getText().toString()) >= 1 && Integer.parseInt(holder.bathroom_no.getText().toString()) < 6) {

                    onitemcheck.itemcheck(value);
                    bathroom_cleaning.settotalprice();

                    holder.bathroom_no.setText("" + cnt[0]);

                    holder.minus.setEnabled(true);
                    holder.minus.setBackground(activity.getResources().getDrawable(R.drawable.minus_back));
                }
                if (Integer.parseInt(holder.bathroom_no.getText().toString()) >= 5) {

                    holder.add.setBackground(activity.getResources().getDrawable(R.drawable.plus_light_back));
                    holder.add.setEnabled(false);
                }
                // Reached only when the screen still showed 0: the unit is reported and the new
                // count is shown.
                if (Integer.parseInt(holder.bathroom_no.getText().toString()) == 0) {
                    onitemcheck.itemcheck(value);
                    bathroom_cleaning.settotalprice();
                    holder.bathroom_no.setText("" + cnt[0]);

                    holder.minus.setEnabled(true);
                    holder.minus.setBackground(activity.getResources().getDrawable(R.drawable.minus_back));
                }
            }
        });
        // Minus handler. The lowered count goes to getcount first, and the range check again uses
        // the old on-screen value. With 3 shown, 2 is displayed and both buttons are enabled. With
        // 1 shown, 0 is displayed and minus is disabled. itemuncheck runs in both cases.
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                --cnt[0];

                onitemcheck.getcount(cnt[0]);
                if (Integer.parseInt(holder.bathroom_no.getText().toString()) > 0 && Integer.parseInt(holder.bathroom_no.getText().toString()) < 6) {

                    onitemcheck.itemuncheck(value);
                    bathroom_cleaning.settotalprice();
                    if (Integer.parseInt(holder.bathroom_no.getText().toString()) == 1) {
                        holder.minus.setEnabled(false);
                        holder.bathroom_no.setText("" + cnt[0]);
                        holder.minus.setBackground(activity.getResources().getDrawable(R.drawable.minus_light_back));
                    } else {
                        holder.minus.setEnabled(true);
                        holder.add.setEnabled(true);
                        holder.add.setBackground(activity.getResources().getDrawable(R.drawable.plus_back));
                        holder.bathroom_no.setText("" + cnt[0]);
                    }
                } else if (cnt[0] < 1) {
                    holder.minus.setEnabled(false);
                    holder.minus.setBackground(activity.getResources().getDrawable(R.drawable.minus_light_back));
                }

            }
        });
        holder.view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                int index = 0;
                String bath_detail_id = sharedPreferences.getString("bath_detail_id", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.view_details, null);
                final ImageView close = (ImageView) dialogView.findViewById(R.id.close);
                LinearLayout linear_detail = (LinearLayout) dialogView.findViewById(R.id.linear_detail);
                LayoutInflater inflaterval = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // each "/"-separated part of the description becomes its own line
                String[] detail_lines = description.split("/");
                if (detail_lines != null) {
                    for (index = 0; index < detail_lines.length; index++) {

                        View view1 = inflaterval.inflate(R.layout.dynamic_layout, null);
                        TextView text_detail = view1.findViewById(R.id.text_detail);
                        text_detail.setText("" + detail_lines[index].trim());
                        linear_detail.addView(view1);

                    }
                }
                builder.setView(dialogView);
                final AlertDialog a = builder.create();
                a.show();
                // The close icon is wired after show() and dismisses this dialog instance.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        a.dismiss();
                    }
                });

            }
        });


    }


    @Override
    public int getItemCount() {
        return (null != list ? list.size() : 0);
    }

    /*Progress dailog  */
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

    /**
     * Looks up each card view once per inflated layout, so every later bind reuses the same
     * references.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView heading, discount, price, option1, option2, option3, old_price, view_details, textview_add;
        LinearLayout card,linear_option1,linear_option2,linear_option3;
        int cnt = 1;
        ImageView minus, add;
        LinearLayout linear_calculation, discount_part;
        TextView bathroom_no;

        public MyHolder(View itemView) {
            super(itemView);

            bathroom_no = itemView.findViewById(R.id.number);
            heading = itemView.findViewById(R.id.heading);
            price = itemView.findViewById(R.id.price);
            option1 = itemView.findViewById(R.id.option1);
            option2 = itemView.findViewById(R.id.option2);
            option3 = itemView.findViewById(R.id.option3);
            card = itemView.findViewById(R.id.card);
            add = itemView.findViewById(R.id.add);
            minus = itemView.findViewById(R.id.minus);

            textview_add = itemView.findViewById(R.id.textview_add);
            linear_calculation = itemView.findViewById(R.id.linear_calculation);
            old_price = itemView.findViewById(R.id.old_price);
            discount_part = itemView.findViewById(R.id.discount_part);
            discount = itemView.findViewById(R.id.discount);
            linear_option1=itemView.findViewById(R.id.linear_option1);
            linear_option2=itemView.findViewById(R.id.linear_option2);
            linear_option3=itemView.findViewById(R.id.linear_option3);

            view_details = itemView.findViewById(R.id.view_details);
        }
    }
}
