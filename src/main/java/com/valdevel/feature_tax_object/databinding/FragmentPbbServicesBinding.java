/*
 * Binds the request form, finding each of these by id once in the constructor: the service and
 * decision spinners, the kecamatan and kelurahan spinners with their labels, the contact and
 * applicant inputs, the document list, the terms checkbox and the send button. llDecisionType,
 * llTaxNumber, newOpForm and requestForm are LinearLayouts that group parts of the form. The last
 * two fields are not looked up; they copy references that are already found, which gives two names
 * for the same spinner objects.
 */
package com.valdevel.feature_tax_object.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_tax_object.R;

/** Binding of fragment_pbb_services (the PBB service request form); kecamatanSpinner and kelurahanSpinner are spKecamatan and spKelurahan. */
public final class FragmentPbbServicesBinding implements ViewBinding {
    private final View rootView;
    public final Spinner spServiceType;
    public final Spinner spDecisionType;
    public final Spinner spKecamatan;
    public final Spinner spKelurahan;
    public final TextView tvServiceType;
    public final TextView tvDecisionType;
    public final TextView tvKecamatan;
    public final TextView tvKelurahan;
    /**
     * Typed as EditText although named like labels, so these accept input like the other et
     * fields.
     */
    public final EditText tvEmail;
    public final EditText tvPhoneNumber;
    public final TextView tvDocument;
    public final LinearLayout llDecisionType;
    public final LinearLayout llTaxNumber;
    public final LinearLayout newOpForm;
    public final EditText etTaxNumberServicePbb;
    public final EditText etNewOpBlock;
    public final EditText etApplicantName;
    public final EditText etApplicantNpwp;
    public final EditText etAddress;
    public final EditText etCity;
    /**
     * These text inputs are separate views from both the spKecamatan and spKelurahan spinners and
     * the tvKecamatan and tvKelurahan labels.
     */
    public final EditText etKecamatan;
    public final EditText etKelurahan;
    public final EditText etNote;
    public final CheckBox cbTermServicePbb;
    public final RecyclerView rvDocument;
    public final Button btnSend;
    public final LinearLayout requestForm;
    public final Spinner kecamatanSpinner;
    public final Spinner kelurahanSpinner;

    private FragmentPbbServicesBinding(View rootView) {
        this.rootView = rootView;
        spServiceType = rootView.findViewById(R.id.spServiceType);
        spDecisionType = rootView.findViewById(R.id.spDecisionType);
        spKecamatan = rootView.findViewById(R.id.spKecamatan);
        spKelurahan = rootView.findViewById(R.id.spKelurahan);
        tvServiceType = rootView.findViewById(R.id.tvServiceType);
        tvDecisionType = rootView.findViewById(R.id.tvDecisionType);
        tvKecamatan = rootView.findViewById(R.id.tvKecamatan);
        tvKelurahan = rootView.findViewById(R.id.tvKelurahan);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        tvPhoneNumber = rootView.findViewById(R.id.tvPhoneNumber);
        tvDocument = rootView.findViewById(R.id.tvDocument);
        llDecisionType = rootView.findViewById(R.id.llDecisionType);
        llTaxNumber = rootView.findViewById(R.id.llTaxNumber);
        newOpForm = rootView.findViewById(R.id.newOpForm);
        etTaxNumberServicePbb = rootView.findViewById(R.id.etTaxNumberServicePbb);
        etNewOpBlock = rootView.findViewById(R.id.etNewOpBlock);
        etApplicantName = rootView.findViewById(R.id.etApplicantName);
        etApplicantNpwp = rootView.findViewById(R.id.etApplicantNpwp);
        etAddress = rootView.findViewById(R.id.etAddress);
        etCity = rootView.findViewById(R.id.etCity);
        etKecamatan = rootView.findViewById(R.id.etKecamatan);
        etKelurahan = rootView.findViewById(R.id.etKelurahan);
        etNote = rootView.findViewById(R.id.etNote);
        cbTermServicePbb = rootView.findViewById(R.id.cbTermServicePbb);
        rvDocument = rootView.findViewById(R.id.rvDocument);
        btnSend = rootView.findViewById(R.id.btnSend);
        requestForm = rootView.findViewById(R.id.requestForm);
        // Must follow the assignments of spKecamatan and spKelurahan, because Java rejects reading
        // those final fields by simple name before they are assigned.
        kecamatanSpinner = spKecamatan;
        kelurahanSpinner = spKelurahan;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Accepts any View without casting. Ids missing from it leave fields null, and if the spinners
     * are missing, the two alias fields hold null as well.
     */
    public static FragmentPbbServicesBinding bind(View rootView) {
        return new FragmentPbbServicesBinding(rootView);
    }
}
