/*
 * Binds the empty-comments panel. It reuses the root LinearLayout as llEmpty, so showing or hiding
 * llEmpty toggles the whole panel, and it finds the image, title and message once by id.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of layout_empty_comment: the empty-comments panel. */
public final class LayoutEmptyCommentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout llEmpty;
    public final ImageView ivEmpty;
    public final TextView tvEmptyTitle;
    public final TextView tvEmptyMessage;

    private LayoutEmptyCommentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // llEmpty is the root itself and needs no lookup. Whenever bind returns, llEmpty is
        // non-null.
        llEmpty = rootView;
        ivEmpty = rootView.findViewById(R.id.ivEmpty);
        tvEmptyTitle = rootView.findViewById(R.id.tvEmptyTitle);
        tvEmptyMessage = rootView.findViewById(R.id.tvEmptyMessage);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutEmptyCommentBinding bind(View rootView) {
        return new LayoutEmptyCommentBinding((LinearLayout) rootView);
    }
}
