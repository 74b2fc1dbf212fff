/*
 * Holds the views of an inflated public-search layout. bind passes the root through unchanged, and
 * the constructor resolves each field by id in one pass, so the fragment reads the ticket field,
 * captcha text and input, reload icon, search button and login section directly. A field is null
 * when its id is not found under the root.
 */
package com.valdevel.feature_smartgov_lite.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.valdevel.feature_smartgov_lite.R;

/** Binding of fragment_content_public_search: ticket number, captcha and the search button. */
public final class FragmentContentPublicSearchBinding implements ViewBinding {
    private final View rootView;
    public final EditText etTicket;
    public final TextView tvCaptcha;
    public final EditText etCaptcha;
    public final TextInputLayout ilCaptcha;
    public final Button btnSearch;
    public final ImageView ivReload;
    public final LinearLayout loginSection;

    /**
     * Unlike the other bindings, the root stays a plain View, so no cast can fail here; any root
     * type works as long as it contains these ids.
     */
    private FragmentContentPublicSearchBinding(View rootView) {
        this.rootView = rootView;
        etTicket = rootView.findViewById(R.id.etTicket);
        tvCaptcha = rootView.findViewById(R.id.tvCaptcha);
        etCaptcha = rootView.findViewById(R.id.etCaptcha);
        ilCaptcha = rootView.findViewById(R.id.ilCaptcha);
        btnSearch = rootView.findViewById(R.id.btnSearch);
        ivReload = rootView.findViewById(R.id.ivReload);
        loginSection = rootView.findViewById(R.id.loginSection);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentContentPublicSearchBinding bind(View rootView) {
        return new FragmentContentPublicSearchBinding(rootView);
    }
}
