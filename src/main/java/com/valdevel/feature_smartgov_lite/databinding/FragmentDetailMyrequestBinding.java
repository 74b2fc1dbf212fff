/*
 * Binds the inflated request-detail layout, rooted at a NestedScrollView, to typed fields for the
 * ticket header, the form container, the file and comment lists, the comment input and panel, and
 * the action buttons. The constructor first resolves each view by id, then fills a second set of
 * fields that reuse views already found. Several names therefore point to one view object, and a
 * change made through one alias is seen through all of them. Three included layouts are bound
 * through their own binding classes from their container ids.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_detail_myrequest: one request with its form, files, comments and queue card. */
public final class FragmentDetailMyrequestBinding implements ViewBinding {
    /**
     * Same object as nsvContent; returned by getRoot.
     */
    private final NestedScrollView rootView;
    public final NestedScrollView nsvContent;
    public final TextView tvTicketNumber;
    public final TextView tvCreatedAt;
    public final TextView tvRegion;
    public final TextView tvCategory;
    public final TextView tvExpired;
    public final TextView tvStatus;
    public final TextView tvDescriptionLabel;
    public final TextView tvDescription;
    public final TextView tvWaitingList;
    public final TextView tvCommentAttachment;
    public final TextView tvAttachmentTitle;
    public final TextView tvCommentCount;
    public final LinearLayout llFormContainer;
    public final LinearLayout llTicketInfo;
    public final LinearLayout llTicketExtra;
    public final LinearLayout llCommunication;
    public final LinearLayout llCommentInput;
    public final LinearLayout llCommentAttachments;
    public final LinearLayout llDisposition;
    public final Button btnTracking;
    public final Button btnDispositionHistory;
    public final Button btnChainHistory;
    public final Button btnChainServices;
    public final Button btnNextService;
    /** A rejected request is edited and sent again (EditTicketClickListener). */
    public final Button btnEditTicket;
    public final ImageView ivAttachComment;
    public final ImageView ivSendComment;
    public final RecyclerView rvAttachments;
    public final RecyclerView rvComments;
    public final EditText etComment;
    public final View vAttachmentLoading;
    public final ProgressBar progressComment;
    /** The same view as nsvContent. */
    public final NestedScrollView scrollView;
    /** The same view as etComment. */
    public final EditText commentInput;
    /** The same view as vAttachmentLoading. */
    public final View loadingView;
    /** The same view as llFormContainer. */
    public final LinearLayout formContainer;
    /** The same view as rvAttachments. */
    public final RecyclerView attachmentRecycler;
    /** The same views as rvAttachments and tvAttachmentTitle (a report's documents list there too). */
    public final RecyclerView attachmentList;
    public final TextView attachmentTitle;
    /** Sends a report's picked documents; the panel shown when they fail to load. */
    public final Button submitButton;
    public final LayoutAttachmentErrorBinding errorLayout;
    /** The comment panel: the same view as llCommentAttachments. */
    public final LinearLayout layoutAddComment;
    public final TextView tvCommentTitle;
    public final TextView tvReason;
    /** The comment's files, in the comment panel. */
    public final RecyclerView rvAttachment;
    /** The same view as ivSendComment. */
    public final ImageView btnSend;
    public final LayoutQueueTicketBinding layoutQueueTicket;
    public final LayoutEmptyCommentBinding layoutEmptyComment;

    private FragmentDetailMyrequestBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        // The scroll view is the root itself, not a child, so no lookup is needed.
        nsvContent = rootView;
        tvTicketNumber = rootView.findViewById(R.id.tvTicketNumber);
        tvCreatedAt = rootView.findViewById(R.id.tvCreatedAt);
        tvRegion = rootView.findViewById(R.id.tvRegion);
        tvCategory = rootView.findViewById(R.id.tvCategory);
        tvExpired = rootView.findViewById(R.id.tvExpired);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        tvDescriptionLabel = rootView.findViewById(R.id.tvDescriptionLabel);
        tvDescription = rootView.findViewById(R.id.tvDescription);
        tvWaitingList = rootView.findViewById(R.id.tvWaitingList);
        tvCommentAttachment = rootView.findViewById(R.id.tvCommentAttachment);
        tvAttachmentTitle = rootView.findViewById(R.id.tvAttachmentTitle);
        tvCommentCount = rootView.findViewById(R.id.tvCommentCount);
        llFormContainer = rootView.findViewById(R.id.llFormContainer);
        llTicketInfo = rootView.findViewById(R.id.llTicketInfo);
        llTicketExtra = rootView.findViewById(R.id.llTicketExtra);
        llCommunication = rootView.findViewById(R.id.llCommunication);
        llCommentInput = rootView.findViewById(R.id.llCommentInput);
        llCommentAttachments = rootView.findViewById(R.id.llCommentAttachments);
        llDisposition = rootView.findViewById(R.id.llDisposition);
        btnTracking = rootView.findViewById(R.id.btnTracking);
        btnDispositionHistory = rootView.findViewById(R.id.btnDispositionHistory);
        btnChainHistory = rootView.findViewById(R.id.btnChainHistory);
        btnChainServices = rootView.findViewById(R.id.btnChainServices);
        btnNextService = rootView.findViewById(R.id.btnNextService);
        btnEditTicket = rootView.findViewById(R.id.btnEditTicket);
        ivAttachComment = rootView.findViewById(R.id.ivAttachComment);
        ivSendComment = rootView.findViewById(R.id.ivSendComment);
        rvAttachments = rootView.findViewById(R.id.rvAttachments);
        rvComments = rootView.findViewById(R.id.rvComments);
        etComment = rootView.findViewById(R.id.etComment);
        vAttachmentLoading = rootView.findViewById(R.id.vAttachmentLoading);
        progressComment = rootView.findViewById(R.id.progressComment);
        // The alias assignments must come after the lookups they copy, because reading a blank
        // final field by name before it is assigned is a compile error. Each alias shares the
        // object rather than searching again.
        scrollView = nsvContent;
        commentInput = etComment;
        loadingView = vAttachmentLoading;
        formContainer = llFormContainer;
        attachmentRecycler = rvAttachments;
        // attachmentRecycler and attachmentList both hold rvAttachments, so an adapter set through
        // either name replaces the one set through the other.
        attachmentList = rvAttachments;
        attachmentTitle = tvAttachmentTitle;
        submitButton = rootView.findViewById(R.id.btnSubmitAttachment);
        // The error panel, and below it the queue card and the empty-comment view, are included
        // layouts: each is found by its container id and handed to its own binding's bind.
        errorLayout = LayoutAttachmentErrorBinding.bind(rootView.findViewById(R.id.layoutAttachmentError));
        // layoutAddComment is llCommentAttachments, so showing or hiding the comment panel through
        // either name changes the same view.
        layoutAddComment = llCommentAttachments;
        tvCommentTitle = rootView.findViewById(R.id.tvCommentTitle);
        tvReason = rootView.findViewById(R.id.tvReason);
        // rvAttachment (the comment panel's files) is a different view from rvAttachments (the
        // request's files); the names differ by one letter.
        rvAttachment = rootView.findViewById(R.id.rvAttachment);
        // btnSend is the send icon under a second name, so a click listener set through btnSend or
        // ivSendComment replaces the one set through the other.
        btnSend = ivSendComment;
        layoutQueueTicket = LayoutQueueTicketBinding.bind(rootView.findViewById(R.id.layoutQueueTicket));
        layoutEmptyComment = LayoutEmptyCommentBinding.bind(rootView.findViewById(R.id.layoutEmptyComment));
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException if the root is not a NestedScrollView; the cast happens before any
     * lookup.
     */
    public static FragmentDetailMyrequestBinding bind(View rootView) {
        return new FragmentDetailMyrequestBinding((NestedScrollView) rootView);
    }
}
