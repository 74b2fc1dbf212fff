/*
 * Looks up the request form's views in the given root once and keeps them in public final fields.
 * The footer is wrapped in its own binding, so its views are reached through
 * layoutCreateRequestFooter rather than directly.
 */
package com.valdevel.feature_garrodor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valdevel.feature_garrodor.R;

/** Binding of fragment_create_myrequest: the service's form, its step header and the draft and close buttons. */
public final class FragmentCreateMyrequestBinding implements ViewBinding {
    private final View rootView;
    public final LinearLayout layoutContainerMenu;
    public final LinearLayout layoutStepIndicatorCreateServiceWrapper;
    public final TextView tvPrepare;
    public final LinearLayout layoutInfo;
    public final TextView tvCreateRequestInfo;
    public final NestedScrollView nsvCreateRequest;
    public final LinearLayout formContent;
    public final LinearLayout layoutFormContainer;
    public final LayoutCreateRequestFooterBinding layoutCreateRequestFooter;
    public final Button btnSaveDraft;
    public final Button btnCloseRequest;

    /**
     * The plain lookups use findViewById, so any of those fields is null when its id is missing
     * from the layout.
     */
    private FragmentCreateMyrequestBinding(View rootView) {
        this.rootView = rootView;
        layoutContainerMenu = rootView.findViewById(R.id.layout_container_menu);
        layoutStepIndicatorCreateServiceWrapper = rootView.findViewById(R.id.layout_step_indicator_create_service_wrapper);
        tvPrepare = rootView.findViewById(R.id.tv_prepare);
        layoutInfo = rootView.findViewById(R.id.layout_info);
        tvCreateRequestInfo = rootView.findViewById(R.id.tv_create_request_info);
        nsvCreateRequest = rootView.findViewById(R.id.nsv_create_request);
        formContent = rootView.findViewById(R.id.form_content);
        layoutFormContainer = rootView.findViewById(R.id.layout_form_container);
        // The footer's root is passed to LayoutCreateRequestFooterBinding.bind, which casts it to
        // LinearLayout. A missing footer or one of another view type makes the constructor throw
        // here instead of leaving a null field.
        layoutCreateRequestFooter = LayoutCreateRequestFooterBinding.bind(rootView.findViewById(R.id.layout_create_request_footer));
        btnSaveDraft = rootView.findViewById(R.id.btn_save_draft);
        btnCloseRequest = rootView.findViewById(R.id.btn_close_request);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Wraps a root that is already inflated; calling it twice gives two bindings over the same
     * views.
     */
    public static FragmentCreateMyrequestBinding bind(View rootView) {
        return new FragmentCreateMyrequestBinding(rootView);
    }
}
