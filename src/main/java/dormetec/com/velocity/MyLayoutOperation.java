/*
 * Wires buttons for a growable list of form rows inside R.id.linearLayoutForm. add appends a
 * row_detail row on each click, and each row carries its own remove button. display collects the
 * editDescricao text of every row, in order, and shows the whole list in a toast.
 */
package dormetec.com.velocity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class MyLayoutOperation {


    /**
     * Each direct child of the form must be a LinearLayout holding an editDescricao field, or the
     * cast or lookup fails. For example, two rows holding "a" and "b" produce the toast "[a, b]";
     * an empty form produces "[]".
     */
    public static void display(final Activity activity, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayoutForm = (LinearLayout) activity.findViewById(R.id.linearLayoutForm);
                ArrayList<String> listString = new ArrayList<>();
                int qtd = 0;
                while (qtd < linearLayoutForm.getChildCount()) {
                    LinearLayout subForm = (LinearLayout) linearLayoutForm.getChildAt(qtd);
                    EditText editText = (EditText) subForm.findViewById(R.id.editDescricao);
                    listString.add(editText.getText().toString());
                    qtd++;
                }

                Toast.makeText(activity.getApplicationContext(), listString.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void add(final AlertDialog activity, ImageView button) {
        // The form is looked up once, when add is called, so the dialog's views must already exist
        // at that point.
        final LinearLayout linearLayoutForm = (LinearLayout) activity.findViewById(R.id.linearLayoutForm);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final LinearLayout newView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.row_detail, null);
                newView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                final ImageView buttonRemove = (ImageView) newView.findViewById(R.id.btnRemove);
                // The listener captures its own newView, so each remove button removes only the
                // row it belongs to.
                buttonRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        linearLayoutForm.removeView(newView);
                    }
                });
                linearLayoutForm.addView(newView);
            }
        });
    }

}
