/*
 * Gives the payment form typed access to its views. bind wraps an already inflated root, and the
 * private constructor looks each view up by id once, so a view absent from the layout leaves its
 * field null. The four group views (npwpdLayout, periodLayout, noticeLayout, yearLayout) sit apart
 * from the inputs they hold, so a screen can show or hide a whole input group at once.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_tax_payment (the payment form). */
public final class FragmentTaxPaymentBinding implements ViewBinding {
    private final View rootView;
    public final View npwpdLayout;
    public final View npwpdContainer;
    public final EditText npwpdField;
    public final View periodLayout;
    public final TextView periodField;
    public final View noticeLayout;
    public final TextView noticeTitle;
    public final EditText noticeField;
    public final View yearLayout;
    public final TextView billYearField;
    public final Button btnInquiry;

    private FragmentTaxPaymentBinding(View rootView) {
        this.rootView = rootView;
        npwpdLayout = rootView.findViewById(R.id.npwpdLayout);
        npwpdContainer = rootView.findViewById(R.id.npwpdContainer);
        npwpdField = rootView.findViewById(R.id.npwpdField);
        periodLayout = rootView.findViewById(R.id.periodLayout);
        periodField = rootView.findViewById(R.id.periodField);
        noticeLayout = rootView.findViewById(R.id.noticeLayout);
        noticeTitle = rootView.findViewById(R.id.noticeTitle);
        noticeField = rootView.findViewById(R.id.noticeField);
        yearLayout = rootView.findViewById(R.id.yearLayout);
        billYearField = rootView.findViewById(R.id.billYearField);
        btnInquiry = rootView.findViewById(R.id.btnInquiry);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates nothing: each call makes a new binding over the given root and repeats every
     * lookup.
     */
    public static FragmentTaxPaymentBinding bind(View rootView) {
        return new FragmentTaxPaymentBinding(rootView);
    }
}
