/*
 * Binds the queue ticket card, whose CardView root is also exposed as cvQueueTicket. Inside it,
 * the category, code, date, time and status labels, the QR image, the download and cancel buttons,
 * the cancel note and the divider are each found by id once. The divider is typed as a plain View,
 * so only generic View calls such as visibility apply to it without a cast.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of layout_queue_ticket: the queue ticket card. */
public final class LayoutQueueTicketBinding implements ViewBinding {
    private final CardView rootView;
    public final CardView cvQueueTicket;
    public final TextView tvQueueCategory;
    public final TextView tvQueueCode;
    public final TextView tvQueueDate;
    public final TextView tvQueueTime;
    public final TextView tvQueueStatus;
    public final ImageView ivQrCode;
    public final Button btnDownloadTicket;
    public final Button btnCancelQueue;
    public final TextView tvCancelInfo;
    public final View vCancelDivider;

    private LayoutQueueTicketBinding(CardView rootView) {
        this.rootView = rootView;
        // Aliases the root instead of searching for it, so the card and getRoot are one object.
        cvQueueTicket = rootView;
        tvQueueCategory = rootView.findViewById(R.id.tvQueueCategory);
        tvQueueCode = rootView.findViewById(R.id.tvQueueCode);
        tvQueueDate = rootView.findViewById(R.id.tvQueueDate);
        tvQueueTime = rootView.findViewById(R.id.tvQueueTime);
        tvQueueStatus = rootView.findViewById(R.id.tvQueueStatus);
        ivQrCode = rootView.findViewById(R.id.ivQrCode);
        btnDownloadTicket = rootView.findViewById(R.id.btnDownloadTicket);
        btnCancelQueue = rootView.findViewById(R.id.btnCancelQueue);
        tvCancelInfo = rootView.findViewById(R.id.tvCancelInfo);
        vCancelDivider = rootView.findViewById(R.id.vCancelDivider);
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException if the view given is not a CardView.
     */
    public static LayoutQueueTicketBinding bind(View rootView) {
        return new LayoutQueueTicketBinding((CardView) rootView);
    }
}
