/*
 * Binds the notification screen, whose root is itself the SwipeRefreshLayout, so
 * swipeRefreshLayout and getRoot return the same object. The list and the not-found panel with its
 * two labels are found by id beneath that root.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_notification: the list of notifications and its empty panel. */
public final class FragmentNotificationBinding implements ViewBinding {
    private final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView rvTask;
    public final LinearLayout llTaskNotFound;
    public final TextView tvTaskNotFoundTitle;
    public final TextView tvTaskNotFoundSubtitle;

    private FragmentNotificationBinding(SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // No lookup is needed because the root is the refresh layout, so the field simply aliases
        // it.
        swipeRefreshLayout = rootView;
        rvTask = rootView.findViewById(R.id.rvTask);
        llTaskNotFound = rootView.findViewById(R.id.llTaskNotFound);
        tvTaskNotFoundTitle = rootView.findViewById(R.id.tvTaskNotFoundTitle);
        tvTaskNotFoundSubtitle = rootView.findViewById(R.id.tvTaskNotFoundSubtitle);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException if the view passed in is not a SwipeRefreshLayout.
     */
    public static FragmentNotificationBinding bind(View rootView) {
        return new FragmentNotificationBinding((SwipeRefreshLayout) rootView);
    }
}
