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
    // The names other banks' screens give the same views.
    public final LinearLayout qrisContainer;
    public final TextView invoiceNumberText;
    public final TextView taxAmountText;
    public final TextView fineText;
    public final TextView totalText;
    public final ImageView qrisImage;
    public final TextView totalBiayaText;
    public final TextView paidNotUpdatedText;
    public final TextView textNumberBilling;
    public final TextView textNumberBill;
    public final LinearLayout linBillNumber;
    public final TextView textBill;
    public final TextView textOverdue;
    public final TextView textTotal;
    public final TextView textUnsubscribe;
    public final TextView textPublisher;
    public final TextView textNMID;
    public final TextView textPublishedBy;
    public final TextView textTime;
    public final TextView textStatus;
    public final ImageView imageQris;
    public final Button textSaved;
    public final LinearLayout constraintLout;
    public final ImageView a;
    public final LinearLayout b;
    public final LinearLayout c;
    public final TextView h;
    public final Button i;
    public final TextView j;
    public final TextView k;
    public final TextView l;
    public final TextView m;
    public final TextView n;
    public final TextView o;
    public final TextView q;
    public final TextView s;
    public final TextView y;
    public final TextView C;
    public final TextView tvInvoiceNumber;
    public final LinearLayout cardQris;
    public final ImageView ivQris;
    public final TextView tvStatus;
    public final Button btnDownload;
    public final TextView tvAlreadyPaid;
    public final TextView tvMerchantName;
    public final TextView tvNmid;
    public final TextView tvPrintedBy;
    public final TextView tvExpired;
    public final TextView tvBillNumber;
    public final LinearLayout layoutBillNumber;
    public final TextView tvFine;
    public final TextView tvPrincipal;
    public final TextView tvTotal;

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
        qrisContainer = invoiceContainer;
        invoiceNumberText = nomorTagihanText;
        taxAmountText = pokokText;
        fineText = dendaText;
        totalText = totalTagihanText;
        qrisImage = qrImage;
        totalBiayaText = totalTagihanText;
        paidNotUpdatedText = alreadyPaidText;
        textNumberBilling = nomorTagihanText;
        textNumberBill = billNumberText;
        linBillNumber = billNumberLayout;
        textBill = pokokText;
        textOverdue = dendaText;
        textTotal = totalTagihanText;
        textUnsubscribe = alreadyPaidText;
        textPublisher = merchantNameText;
        textNMID = nmidText;
        textPublishedBy = printedByText;
        textTime = expiredText;
        textStatus = statusText;
        imageQris = qrImage;
        textSaved = downloadButton;
        constraintLout = invoiceContainer;
        a = qrImage;
        b = invoiceContainer;
        c = billNumberLayout;
        h = statusText;
        i = downloadButton;
        j = expiredText;
        k = merchantNameText;
        l = nmidText;
        m = printedByText;
        n = alreadyPaidText;
        o = nomorTagihanText;
        q = billNumberText;
        s = pokokText;
        y = dendaText;
        C = totalTagihanText;
        tvInvoiceNumber = nomorTagihanText;
        cardQris = invoiceContainer;
        ivQris = qrImage;
        tvStatus = statusText;
        btnDownload = downloadButton;
        tvAlreadyPaid = alreadyPaidText;
        tvMerchantName = merchantNameText;
        tvNmid = nmidText;
        tvPrintedBy = printedByText;
        tvExpired = expiredText;
        tvBillNumber = billNumberText;
        layoutBillNumber = billNumberLayout;
        tvFine = dendaText;
        tvPrincipal = pokokText;
        tvTotal = totalTagihanText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentQrisBinding bind(View rootView) {
        return new FragmentQrisBinding(rootView);
    }
}
