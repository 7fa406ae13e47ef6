/*
 * Reuses the parent's category form and only retitles its header, which works because
 * super.onCreateView has already found tvHeader.
 */
package dormetec.com.velocity.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The category form of Add_Category, headed with the "service_name" being edited.
 */
public class Edit_Services extends Add_Category {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header shows the "service_name" argument; a fragment created without arguments makes
        // getArguments() null and this line throw.
        tvHeader.setText(getArguments().getString("service_name"));
        return view;
    }
}
