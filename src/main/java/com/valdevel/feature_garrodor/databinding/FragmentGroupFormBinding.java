/*
 * Finds the group form's field container and save button in an inflated root once, and getRoot
 * returns that same root.
 */
package com.valdevel.feature_garrodor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_garrodor.R;

/** Binding of fragment_group_form: the group's fields and the save button. */
public final class FragmentGroupFormBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout llGroupForm;
    public final Button btnGroupSave;

    /**
     * Both lookups use findViewById, so either field is null when its id is absent from the
     * layout.
     */
    private FragmentGroupFormBinding(View rootView) {
        this.rootView = rootView;
        llGroupForm = rootView.findViewById(R.id.ll_group_form);
        btnGroupSave = rootView.findViewById(R.id.btn_group_save);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentGroupFormBinding bind(View rootView) {
        return new FragmentGroupFormBinding(rootView);
    }
}
