/*
 * Binds the request footer, whose root must itself be a LinearLayout. bind casts the given view,
 * and the constructor then looks up six child views by id within it.
 */
package com.valdevel.feature_garrodor.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_garrodor.R;

/** Binding of layout_create_request_footer: the queue day and session lists, the consent name and the send bar (its root). */
public final class LayoutCreateRequestFooterBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivDropdownArrow;
    public final LinearLayout layoutDropdown;
    public final RecyclerView rvQueueDays;
    public final RecyclerView rvQueueSessions;
    public final EditText nameInput;
    public final TextView tvSubmitRequest;

    private LayoutCreateRequestFooterBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivDropdownArrow = rootView.findViewById(R.id.iv_dropdown_arrow);
        layoutDropdown = rootView.findViewById(R.id.layout_dropdown);
        rvQueueDays = rootView.findViewById(R.id.rv_queue_days);
        rvQueueSessions = rootView.findViewById(R.id.rv_queue_sessions);
        nameInput = rootView.findViewById(R.id.name_input);
        tvSubmitRequest = rootView.findViewById(R.id.tv_submit_request);
    }

    /**
     * Returns LinearLayout rather than View as a covariant override, so callers can use the root's
     * LinearLayout methods without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A root of another view type throws ClassCastException here. A null root passes the cast and
     * then fails with NullPointerException at the first findViewById.
     */
    public static LayoutCreateRequestFooterBinding bind(View rootView) {
        return new LayoutCreateRequestFooterBinding((LinearLayout) rootView);
    }
}
