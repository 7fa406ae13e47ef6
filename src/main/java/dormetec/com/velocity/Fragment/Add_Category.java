/*
 * Builds the category form and wires two MyLayoutOperation helpers: one to Submit and one to the
 * add icon inside the sub-services dialog. The header view is kept in a field so a subclass can
 * retitle it after this method returns.
 */
package dormetec.com.velocity.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dormetec.com.velocity.MyLayoutOperation;
import dormetec.com.velocity.R;

/**
 * The admin's category form: Submit shows the form's rows in a toast, and Sub-services opens a
 * dialog where rows are added and removed. No endpoint saves them.
 */
public class Add_Category extends Fragment {
    View v;
    TextView tvHeader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.add_category, container, false);
        tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        MyLayoutOperation.display(getActivity(), (Button) v.findViewById(R.id.submit));
        v.findViewById(R.id.sub_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflating with a null parent suits AlertDialog, which supplies its own container
                // when setView is used.
                View dialogView = getLayoutInflater().inflate(R.layout.sub_services_dialog, null);
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
                dialog.show();
                // The add icon is wired only after show(), and each tap of Sub-services inflates a
                // fresh dialog view.
                MyLayoutOperation.add(dialog, (ImageView) dialogView.findViewById(R.id.add));
            }
        });
        return v;
    }
}
