/*
 * Binds the report screen. The income and service charge inputs, the document list, the terms
 * checkbox, the autocomplete field, the rate and estimate labels and the report button are each
 * found by id once. A further section is wrapped in a nested LayoutReportTaxObjectBinding reached
 * through welreTixLayout. llServiceCharge and llTaxEstimation are typed as plain View, so only
 * generic View operations such as visibility apply to them without a cast, and btnReport is a
 * TextView rather than a Button.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_non_pbb_report (the monthly self-report, SPTPD). */
public final class FragmentDranoZoBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivRefreshOp;
    public final TextView btnReport;
    public final TextView tvTaxReport;
    public final TextView incomeGuideText;
    public final EditText etTotalIncome;
    public final EditText etServiceCharge;
    public final View llServiceCharge;
    public final RecyclerView rvDocument;
    public final TextView tvDocument;
    public final CheckBox cbTermService;
    public final AutoCompleteTextView etNopdReportSolmeDor;
    public final TextView tvTaxRates;
    public final TextView tvTaxEstimation;
    public final View llTaxEstimation;
    public final LayoutReportTaxObjectBinding welreTixLayout;

    private FragmentDranoZoBinding(View rootView) {
        this.rootView = rootView;
        ivRefreshOp = rootView.findViewById(R.id.ivRefreshOp);
        btnReport = rootView.findViewById(R.id.btnReport);
        tvTaxReport = rootView.findViewById(R.id.tvTaxReport);
        incomeGuideText = rootView.findViewById(R.id.incomeGuideText);
        etTotalIncome = rootView.findViewById(R.id.etTotalIncome);
        etServiceCharge = rootView.findViewById(R.id.etServiceCharge);
        llServiceCharge = rootView.findViewById(R.id.llServiceCharge);
        rvDocument = rootView.findViewById(R.id.rvDocument);
        tvDocument = rootView.findViewById(R.id.tvDocument);
        cbTermService = rootView.findViewById(R.id.cbTermService);
        etNopdReportSolmeDor = rootView.findViewById(R.id.etNopdReportSolmeDor);
        tvTaxRates = rootView.findViewById(R.id.tvTaxRates);
        tvTaxEstimation = rootView.findViewById(R.id.tvTaxEstimation);
        llTaxEstimation = rootView.findViewById(R.id.llTaxEstimation);
        // Built eagerly in the constructor, so the nested binding exists as soon as bind returns,
        // and its views are reached as welreTixLayout's fields.
        welreTixLayout = LayoutReportTaxObjectBinding.bind(rootView.findViewById(R.id.welreTixLayout));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Accepts any View and does not cast it; absent ids leave the matching fields null.
     */
    public static FragmentDranoZoBinding bind(View rootView) {
        return new FragmentDranoZoBinding(rootView);
    }
}
