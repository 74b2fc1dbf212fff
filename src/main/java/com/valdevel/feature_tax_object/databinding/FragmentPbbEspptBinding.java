/*
 * Binds a download form made of two text inputs, a year spinner and a download button. Each is
 * found once by id under a root that is kept as a plain View without casting, and a missing id
 * leaves its field null rather than failing at bind time.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_pbb_esppt. */
public final class FragmentPbbEspptBinding implements ViewBinding {
    private final View rootView;
    public final EditText etNop;
    public final EditText etNik;
    public final Spinner spYear;
    public final Button btnDownload;

    private FragmentPbbEspptBinding(View rootView) {
        this.rootView = rootView;
        etNop = rootView.findViewById(R.id.etNop);
        etNik = rootView.findViewById(R.id.etNik);
        spYear = rootView.findViewById(R.id.spYear);
        btnDownload = rootView.findViewById(R.id.btnDownload);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentPbbEspptBinding bind(View rootView) {
        return new FragmentPbbEspptBinding(rootView);
    }
}
