/*
 * Gives typed handles to a tax object's detail screen: a pull-to-refresh container, three lists
 * (history, inquiry, admins), the add-admin form, the bill's state panels and the tax object's
 * summary. bind wraps an already inflated root, and the constructor looks each view up by id once.
 * It builds the nested LayoutTaxObjectInfo from the included view, so the summary's ids are
 * searched only under that include. Views missing from the layout leave their fields null, except
 * the include, whose absence makes construction fail.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_tax_object (a tax object's detail) with its included layout_tax_object_info. */
public final class FragmentWelreTixBinding implements ViewBinding {
    private final View rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView rvHistory;
    public final RecyclerView rvInquiry;
    public final RecyclerView rvAdmin;
    public final Button btnAddAdmin;
    public final Button btnAddTaxObject;
    public final Button btnCloseAddAdmin;
    public final Button btnSubmitAdmin;
    public final Button btnDownload;
    public final Button btnRetry;
    public final EditText etAdminEmail;
    public final LinearLayout layoutAddAdmin;
    /**
     * Loading and empty panels of the history list; the binding sets no visibility, so the screen
     * decides which panel shows.
     */
    public final LinearLayout layoutHistoryLoading;
    public final LinearLayout layoutHistoryEmpty;
    /**
     * The bill area and its alternative panels (loading, no bill, paid off, paid-off error); as
     * with the history panels, the screen chooses among them.
     */
    public final LinearLayout layoutBill;
    public final LinearLayout layoutBillInfo;
    public final LinearLayout layoutBillLoading;
    public final LinearLayout layoutNoBill;
    public final LinearLayout layoutPaidOff;
    public final LinearLayout layoutPaidOffError;
    public final LinearLayout layoutReport;
    public final LinearLayout layoutAdmin;
    public final ImageView ivPaidOffStatus;
    public final TextView tvPaidOffError;
    /**
     * Typed as plain View, so any view class can stand behind these ids; a caller that needs a
     * concrete type must cast.
     */
    public final View inquiryLoadingView;
    public final View inquiryContentView;
    public final View inquiryActionView;
    public final View inquiryMessageView;
    /**
     * Summary fields are reached through this nested object, e.g. binding.layoutWelreTix.tvNpwpd,
     * not directly on the outer binding.
     */
    public final LayoutTaxObjectInfo layoutWelreTix;

    private FragmentWelreTixBinding(View rootView) {
        this.rootView = rootView;
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        rvHistory = rootView.findViewById(R.id.rvHistory);
        rvInquiry = rootView.findViewById(R.id.rvInquiry);
        rvAdmin = rootView.findViewById(R.id.rvAdmin);
        btnAddAdmin = rootView.findViewById(R.id.btnAddAdmin);
        btnAddTaxObject = rootView.findViewById(R.id.btnAddTaxObject);
        btnCloseAddAdmin = rootView.findViewById(R.id.btnCloseAddAdmin);
        btnSubmitAdmin = rootView.findViewById(R.id.btnSubmitAdmin);
        btnDownload = rootView.findViewById(R.id.btnDownload);
        btnRetry = rootView.findViewById(R.id.btnRetry);
        etAdminEmail = rootView.findViewById(R.id.etAdminEmail);
        layoutAddAdmin = rootView.findViewById(R.id.layoutAddAdmin);
        layoutHistoryLoading = rootView.findViewById(R.id.layoutHistoryLoading);
        layoutHistoryEmpty = rootView.findViewById(R.id.layoutHistoryEmpty);
        layoutBill = rootView.findViewById(R.id.layoutBill);
        layoutBillInfo = rootView.findViewById(R.id.layoutBillInfo);
        layoutBillLoading = rootView.findViewById(R.id.layoutBillLoading);
        layoutNoBill = rootView.findViewById(R.id.layoutNoBill);
        layoutPaidOff = rootView.findViewById(R.id.layoutPaidOff);
        layoutPaidOffError = rootView.findViewById(R.id.layoutPaidOffError);
        layoutReport = rootView.findViewById(R.id.layoutReport);
        layoutAdmin = rootView.findViewById(R.id.layoutAdmin);
        ivPaidOffStatus = rootView.findViewById(R.id.ivPaidOffStatus);
        tvPaidOffError = rootView.findViewById(R.id.tvPaidOffError);
        inquiryLoadingView = rootView.findViewById(R.id.inquiryLoadingView);
        inquiryContentView = rootView.findViewById(R.id.inquiryContentView);
        inquiryActionView = rootView.findViewById(R.id.inquiryActionView);
        inquiryMessageView = rootView.findViewById(R.id.inquiryMessageView);
        // The layout must contain a view with id layoutWelreTix. Its lookup result goes straight
        // into the nested constructor, which calls findViewById on it, so a missing include throws
        // instead of leaving a null field.
        layoutWelreTix = new LayoutTaxObjectInfo(rootView.findViewById(R.id.layoutWelreTix));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentWelreTixBinding bind(View rootView) {
        return new FragmentWelreTixBinding(rootView);
    }

    /** The tax object's summary (layout_tax_object_info). */
    public static final class LayoutTaxObjectInfo {
        /**
         * The included view itself, for showing or hiding the whole summary at once.
         */
        public final View root;
        public final ImageView ivTaxType;
        public final TextView tvWelreTixName;
        public final TextView tvAddress;
        public final TextView tvNopd;
        public final TextView tvOwnerName;
        public final TextView tvTaxType;
        public final TextView tvStatus;
        public final TextView tvRegisterDate;
        public final TextView tvNpwpd;

        /**
         * Package-private, so only this binding creates it; each lookup is scoped to root, which
         * keeps these ids from matching views elsewhere in the screen.
         */
        LayoutTaxObjectInfo(View root) {
            this.root = root;
            ivTaxType = root.findViewById(R.id.ivTaxType);
            tvWelreTixName = root.findViewById(R.id.tvWelreTixName);
            tvAddress = root.findViewById(R.id.tvAddress);
            tvNopd = root.findViewById(R.id.tvNopd);
            tvOwnerName = root.findViewById(R.id.tvOwnerName);
            tvTaxType = root.findViewById(R.id.tvTaxType);
            tvStatus = root.findViewById(R.id.tvStatus);
            tvRegisterDate = root.findViewById(R.id.tvRegisterDate);
            tvNpwpd = root.findViewById(R.id.tvNpwpd);
        }
    }
}
