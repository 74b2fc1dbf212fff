/*
 * Gives typed handles to a verification form's views: a document list with its label, text views
 * for the user's name, email and phone, two text inputs, a terms checkbox and the submit button.
 * bind wraps an already inflated root, and the constructor looks each view up by id once. A view
 * missing from the layout leaves its field null, and getRoot hands back that same root.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_verification_non_pbb_report. */
public final class FragmentVerificationDranoZoBinding implements ViewBinding {
    private final View rootView;
    /**
     * Holds only the list; its adapter and layout manager are for the screen to set.
     */
    public final RecyclerView rvDocument;
    public final TextView tvDocument;
    public final TextView tvFullName;
    public final TextView tvEmail;
    public final TextView tvPhoneNumber;
    public final EditText etOpName;
    public final EditText etNopd;
    public final CheckBox cbTermService;
    public final Button btnVerification;

    private FragmentVerificationDranoZoBinding(View rootView) {
        this.rootView = rootView;
        rvDocument = rootView.findViewById(R.id.rvDocument);
        tvDocument = rootView.findViewById(R.id.tvDocument);
        tvFullName = rootView.findViewById(R.id.tvFullName);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        tvPhoneNumber = rootView.findViewById(R.id.tvPhoneNumber);
        etOpName = rootView.findViewById(R.id.etOpName);
        etNopd = rootView.findViewById(R.id.etNopd);
        cbTermService = rootView.findViewById(R.id.cbTermService);
        btnVerification = rootView.findViewById(R.id.btnVerification);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentVerificationDranoZoBinding bind(View rootView) {
        return new FragmentVerificationDranoZoBinding(rootView);
    }
}
