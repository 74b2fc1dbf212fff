package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_qris, the QRIS invoice screen of every bank. */
public final class FragmentQrisBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout invoiceContainer;
    public final TextView merchantNameText;
    public final TextView nmidText;
    public final ImageView qrImage;
    public final TextView statusText;
    public final TextView printedByText;
    public final TextView expiredText;
    public final TextView nomorTagihanText;
    public final LinearLayout billNumberLayout;
    public final TextView billNumberText;
    public final TextView pokokText;
    public final TextView dendaText;
    public final TextView totalTagihanText;
    public final Button downloadButton;
    public final TextView alreadyPaidText;

    private FragmentQrisBinding(View rootView) {
        this.rootView = rootView;
        invoiceContainer = rootView.findViewById(R.id.invoiceContainer);
        merchantNameText = rootView.findViewById(R.id.merchantNameText);
        nmidText = rootView.findViewById(R.id.nmidText);
        qrImage = rootView.findViewById(R.id.qrImage);
        statusText = rootView.findViewById(R.id.statusText);
        printedByText = rootView.findViewById(R.id.printedByText);
        expiredText = rootView.findViewById(R.id.expiredText);
        nomorTagihanText = rootView.findViewById(R.id.nomorTagihanText);
        billNumberLayout = rootView.findViewById(R.id.billNumberLayout);
        billNumberText = rootView.findViewById(R.id.billNumberText);
        pokokText = rootView.findViewById(R.id.pokokText);
        dendaText = rootView.findViewById(R.id.dendaText);
        totalTagihanText = rootView.findViewById(R.id.totalTagihanText);
        downloadButton = rootView.findViewById(R.id.downloadButton);
        alreadyPaidText = rootView.findViewById(R.id.alreadyPaidText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentQrisBinding bind(View rootView) {
        return new FragmentQrisBinding(rootView);
    }
}
