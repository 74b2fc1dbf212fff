/*
 * Holds the filter screen's four level spinners, the containers for levels two to four and the
 * apply button, each found by id once when bind constructs the binding. Level one has a spinner
 * but no container field, so only the deeper levels have a container to show or hide through this
 * binding. The root is kept as a plain View and is not cast.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_filter_services: one spinner per level of the department tree. */
public final class FragmentFilterServicesBinding implements ViewBinding {
    private final View rootView;
    public final Spinner spinnerLevel1;
    public final Spinner spinnerLevel2;
    public final Spinner spinnerLevel3;
    public final Spinner spinnerLevel4;
    public final LinearLayout layoutLevel2;
    public final LinearLayout layoutLevel3;
    public final LinearLayout layoutLevel4;
    public final Button btnApplyFilter;

    private FragmentFilterServicesBinding(View rootView) {
        this.rootView = rootView;
        spinnerLevel1 = rootView.findViewById(R.id.spinner_level_1);
        spinnerLevel2 = rootView.findViewById(R.id.spinner_level_2);
        spinnerLevel3 = rootView.findViewById(R.id.spinner_level_3);
        spinnerLevel4 = rootView.findViewById(R.id.spinner_level_4);
        layoutLevel2 = rootView.findViewById(R.id.layout_level_2);
        layoutLevel3 = rootView.findViewById(R.id.layout_level_3);
        layoutLevel4 = rootView.findViewById(R.id.layout_level_4);
        btnApplyFilter = rootView.findViewById(R.id.btn_apply_filter);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Accepts any View without casting; ids absent from it leave the matching fields null.
     */
    public static FragmentFilterServicesBinding bind(View rootView) {
        return new FragmentFilterServicesBinding(rootView);
    }
}
