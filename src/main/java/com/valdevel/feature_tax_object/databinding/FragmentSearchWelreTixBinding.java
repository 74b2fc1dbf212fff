/*
 * Binds a search form made of a label, a tax number input and a search button, each found once by
 * id under a root kept as a plain View. getRoot returns that same root, and an id missing from the
 * layout leaves its field null.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_search_tax_object. */
public final class FragmentSearchWelreTixBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvLocalGov;
    public final EditText etTaxNumber;
    public final Button btnSearch;

    private FragmentSearchWelreTixBinding(View rootView) {
        this.rootView = rootView;
        tvLocalGov = rootView.findViewById(R.id.tvLocalGov);
        etTaxNumber = rootView.findViewById(R.id.etTaxNumber);
        btnSearch = rootView.findViewById(R.id.btnSearch);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSearchWelreTixBinding bind(View rootView) {
        return new FragmentSearchWelreTixBinding(rootView);
    }
}
