/*
 * Binds the attachment error panel. The root LinearLayout serves as container, and the image,
 * message and retry button are found under it by ids whose names differ from the field names. A
 * renamed id therefore has to be matched on its own line here, since the field names give no hint
 * of it.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of layout_attachment_error: the request detail's panel when a report's documents fail to load. */
public final class LayoutAttachmentErrorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final ImageView image;
    public final TextView message;
    public final Button actionButton;

    private LayoutAttachmentErrorBinding(LinearLayout rootView) {
        this.rootView = rootView;
        container = rootView;
        image = rootView.findViewById(R.id.ivAttachmentError);
        message = rootView.findViewById(R.id.tvAttachmentError);
        actionButton = rootView.findViewById(R.id.btnAttachmentRetry);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException when the view is not a LinearLayout.
     */
    public static LayoutAttachmentErrorBinding bind(View rootView) {
        return new LayoutAttachmentErrorBinding((LinearLayout) rootView);
    }
}
