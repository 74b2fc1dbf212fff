/*
 * Wraps an inflated fragment_bogor_create_request_services layout. bind casts the given root to
 * LinearLayout, and the private constructor looks up each labelled spinner and the request button
 * once by id, so callers read ready fields instead of calling findViewById themselves. Each field
 * keeps whatever findViewById returned, so an id missing from the layout leaves that field null.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_bogor_create_request_services: the kecamatan, kelurahan and service spinners with their labels. */
public final class FragmentBogorCreateRequestServicesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvKecamatan;
    public final Spinner spKecamatan;
    public final TextView tvKelurahan;
    public final Spinner spKelurahan;
    public final TextView tvService;
    public final Spinner spService;
    public final Button btnRequest;

    private FragmentBogorCreateRequestServicesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvKecamatan = rootView.findViewById(R.id.tv_kecamatan);
        spKecamatan = rootView.findViewById(R.id.sp_kecamatan);
        tvKelurahan = rootView.findViewById(R.id.tv_kelurahan);
        spKelurahan = rootView.findViewById(R.id.sp_kelurahan);
        tvService = rootView.findViewById(R.id.tv_service);
        spService = rootView.findViewById(R.id.sp_service);
        btnRequest = rootView.findViewById(R.id.btn_request);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException when the root view is not a LinearLayout, before any lookup runs.
     */
    public static FragmentBogorCreateRequestServicesBinding bind(View rootView) {
        return new FragmentBogorCreateRequestServicesBinding((LinearLayout) rootView);
    }
}
