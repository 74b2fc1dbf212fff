/*
 * Binds the not-found panel by searching under whatever root view it is given for the container,
 * image, title and subtitle. The root is kept untyped and is not cast.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of layout_task_not_found: the empty-list panel. */
public final class LayoutTaskNotFoundBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout llTaskNotFound;
    public final ImageView ivTaskNotFound;
    public final TextView tvTaskNotFoundTitle;
    public final TextView tvTaskNotFoundSubtitle;

    private LayoutTaskNotFoundBinding(View rootView) {
        this.rootView = rootView;
        // findViewById checks the root view too, so llTaskNotFound is the given view itself if
        // that view carries this id; otherwise it is a descendant, or null.
        llTaskNotFound = rootView.findViewById(R.id.llTaskNotFound);
        ivTaskNotFound = rootView.findViewById(R.id.ivTaskNotFound);
        tvTaskNotFoundTitle = rootView.findViewById(R.id.tvTaskNotFoundTitle);
        tvTaskNotFoundSubtitle = rootView.findViewById(R.id.tvTaskNotFoundSubtitle);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutTaskNotFoundBinding bind(View rootView) {
        return new LayoutTaskNotFoundBinding(rootView);
    }
}
