/*
 * Binds the inquiry screen's search title, search field and button, the bill list, the empty
 * panel, and the total payment row and text. The single-letter fields reuse those same objects
 * rather than repeating lookups. The exception is f, which is the only lookup of btnDownload and
 * has no longer-named twin.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_tax_inquiry (the bill inquiry). */
public final class FragmentRenvaNiaBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvSearchTitle;
    public final AutoCompleteTextView etSearch;
    public final TextView tvOpName;
    public final Button btnSearch;
    public final RecyclerView rvBill;
    public final View llEmpty;
    public final View llTaxDetailTotalPayment;
    public final TextView tvTaxDetailTotalPayment;
    /** The same views under the names the result's state handler reads: b the content, c empty, d total row, e list, f download, i total. */
    public final ViewGroup b;
    public final View c;
    public final View d;
    public final RecyclerView e;
    public final Button f;
    public final TextView i;

    private FragmentRenvaNiaBinding(View rootView) {
        this.rootView = rootView;
        tvSearchTitle = rootView.findViewById(R.id.tvSearchTitle);
        etSearch = rootView.findViewById(R.id.etSearch);
        tvOpName = rootView.findViewById(R.id.tvOpName);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        rvBill = rootView.findViewById(R.id.rvBill);
        llEmpty = rootView.findViewById(R.id.llEmpty);
        llTaxDetailTotalPayment = rootView.findViewById(R.id.llTaxDetailTotalPayment);
        tvTaxDetailTotalPayment = rootView.findViewById(R.id.tvTaxDetailTotalPayment);
        // Throws ClassCastException if the root is not a ViewGroup, so bind fails for a bare View
        // root.
        b = (ViewGroup) rootView;
        // These assignments must follow the lookups above, because Java rejects reading a final
        // field by simple name before it is assigned.
        c = llEmpty;
        d = llTaxDetailTotalPayment;
        e = rvBill;
        f = rootView.findViewById(R.id.btnDownload);
        i = tvTaxDetailTotalPayment;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Does not cast the view itself, but the constructor casts it for b.
     */
    public static FragmentRenvaNiaBinding bind(View rootView) {
        return new FragmentRenvaNiaBinding(rootView);
    }
}
