/*
 * Gives typed access to the file viewer screen's views. bind casts the given root to ScrollView,
 * and the private constructor finds each id once with findViewById, storing the results in final
 * fields. The nested revision row is wrapped in its own ItemAttachRevisionBinding, so its views
 * are reached through llItemAttach's fields rather than directly here. Because each field is final
 * and set during construction, the references stay tied to the view tree passed to bind, and a
 * freshly inflated tree needs a new binding.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_fileviewer: one attachment, its status and the review or revision action. */
public final class FragmentFileviewerBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it as a ScrollView so callers
     * get the concrete container without casting.
     */
    private final ScrollView rootView;
    public final ImageView ivViewer;
    public final WebView wvViewer;
    public final ProgressBar pbViewer;
    public final LinearLayout llEmptyViewer;
    public final ImageView ivEmpty;
    public final TextView tvEmptyTitle;
    public final TextView tvEmptyDetail;
    public final TextView tvActionInfo;
    public final TextView tvFileType;
    public final LinearLayout llFilestatus;
    public final TextView tvFilestatus;
    public final LinearLayout llFilestatusReason;
    public final TextView tvFilestatusReason;
    public final LinearLayout llAction;
    public final TextView tvAction;
    public final RelativeLayout rlSpAction;
    public final Spinner spAction;
    public final TextView tvActionRejectReason;
    public final EditText etActionRejectReason;
    public final Button btnSend;
    public final TextView tvActionDownloadFile;
    public final ItemAttachRevisionBinding llItemAttach;

    private FragmentFileviewerBinding(ScrollView rootView) {
        this.rootView = rootView;
        ivViewer = rootView.findViewById(R.id.ivViewer);
        wvViewer = rootView.findViewById(R.id.wvViewer);
        pbViewer = rootView.findViewById(R.id.pbViewer);
        llEmptyViewer = rootView.findViewById(R.id.llEmptyViewer);
        ivEmpty = rootView.findViewById(R.id.ivEmpty);
        tvEmptyTitle = rootView.findViewById(R.id.tvEmptyTitle);
        tvEmptyDetail = rootView.findViewById(R.id.tvEmptyDetail);
        tvActionInfo = rootView.findViewById(R.id.tvActionInfo);
        tvFileType = rootView.findViewById(R.id.tvFileType);
        llFilestatus = rootView.findViewById(R.id.llFilestatus);
        tvFilestatus = rootView.findViewById(R.id.tvFilestatus);
        llFilestatusReason = rootView.findViewById(R.id.llFilestatusReason);
        tvFilestatusReason = rootView.findViewById(R.id.tvFilestatusReason);
        llAction = rootView.findViewById(R.id.llAction);
        tvAction = rootView.findViewById(R.id.tvAction);
        rlSpAction = rootView.findViewById(R.id.rlSpAction);
        spAction = rootView.findViewById(R.id.spAction);
        tvActionRejectReason = rootView.findViewById(R.id.tvActionRejectReason);
        etActionRejectReason = rootView.findViewById(R.id.etActionRejectReason);
        btnSend = rootView.findViewById(R.id.btnSend);
        tvActionDownloadFile = rootView.findViewById(R.id.tvActionDownloadFile);
        // If the layout lacks llItemAttach, findViewById returns null. The nested bind then fails
        // with a NullPointerException on its first lookup, so construction of this whole binding
        // fails instead of leaving one null field.
        llItemAttach = ItemAttachRevisionBinding.bind(rootView.findViewById(R.id.llItemAttach));
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException when the given view is not a ScrollView, so only the layout's root
     * should be passed. Ids missing from the layout do not fail here; they leave the matching
     * field null.
     */
    public static FragmentFileviewerBinding bind(View rootView) {
        return new FragmentFileviewerBinding((ScrollView) rootView);
    }
}
