/*
 * Gives typed handles to a report card showing a tax object's NPWPD with an image, and its address
 * split into detail, village, sub-district and city. bind wraps an already inflated root, and the
 * constructor looks each child view up by id once; a missing one leaves its field null.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of layout_report_tax_object: the selected tax object's card on the monthly report. */
public final class LayoutReportTaxObjectBinding implements ViewBinding {
    private final View rootView;
    public final View layoutNpwpd;
    public final View fNpwpd;
    public final ImageView ivImageNpwpd;
    public final TextView tvNpwpd;
    public final TextView tvNpwpdDimen;
    public final TextView tvAddressDetail;
    public final TextView tvVillageName;
    public final TextView tvSubDistrictName;
    public final TextView tvCity;
    public final View vNpwpd;

    private LayoutReportTaxObjectBinding(View rootView) {
        this.rootView = rootView;
        // Not a lookup: the root is itself this container, so layoutNpwpd and getRoot return the
        // same view, and hiding it hides the whole card.
        layoutNpwpd = rootView;
        fNpwpd = rootView.findViewById(R.id.fNpwpd);
        ivImageNpwpd = rootView.findViewById(R.id.ivImageNpwpd);
        tvNpwpd = rootView.findViewById(R.id.tvNpwpd);
        tvNpwpdDimen = rootView.findViewById(R.id.tvNpwpdDimen);
        tvAddressDetail = rootView.findViewById(R.id.tvAddressDetail);
        tvVillageName = rootView.findViewById(R.id.tvVillageName);
        tvSubDistrictName = rootView.findViewById(R.id.tvSubDistrictName);
        tvCity = rootView.findViewById(R.id.tvCity);
        vNpwpd = rootView.findViewById(R.id.vNpwpd);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutReportTaxObjectBinding bind(View rootView) {
        return new LayoutReportTaxObjectBinding(rootView);
    }
}
