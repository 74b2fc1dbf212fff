/*
 * Binds the views of an already inflated layout. The constructor looks up five views by id once,
 * and getRoot hands back the same root it was given.
 */
package com.valdevel.feature_efd.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_efd.R;

/** Binding of fragment_outlet_verification: the status picture, title, detail and the two buttons. */
public final class FragmentOutletVerificationBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivImage;
    public final TextView tvTitle;
    public final TextView tvDetail;
    public final Button btnSuccess;
    public final Button btnFailed;

    /**
     * findViewById returns null for an id the layout lacks, so a field can end up null with no
     * error here.
     */
    private FragmentOutletVerificationBinding(View rootView) {
        this.rootView = rootView;
        ivImage = rootView.findViewById(R.id.iv_image);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvDetail = rootView.findViewById(R.id.tv_detail);
        btnSuccess = rootView.findViewById(R.id.btn_success);
        btnFailed = rootView.findViewById(R.id.btn_failed);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Does not inflate anything; each call builds a new binding with fresh lookups over the root
     * passed in.
     */
    public static FragmentOutletVerificationBinding bind(View rootView) {
        return new FragmentOutletVerificationBinding(rootView);
    }
}
