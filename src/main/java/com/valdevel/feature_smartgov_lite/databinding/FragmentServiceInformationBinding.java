/*
 * Wraps the service information screen by casting its root to LinearLayout and finding the inner
 * container by id once. The container is a separate view from the root, and it is null if the id
 * is absent.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_service_information: the screen's root and the form's container. */
public final class FragmentServiceInformationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;

    private FragmentServiceInformationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        container = rootView.findViewById(R.id.container);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentServiceInformationBinding bind(View rootView) {
        return new FragmentServiceInformationBinding((LinearLayout) rootView);
    }
}
