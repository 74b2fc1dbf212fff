/*
 * bind expects a LinearLayout root and finds base_login_layout inside it. It binds LoginBinding to
 * that inner view and wraps the root and that binding in a LoginContainerBinding. The inner login
 * views are also exposed through FragmentLoginLayoutBinding under the login screens' names.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.binding.LoginBinding;
import app.binding.LoginContainerBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_login_only.xml, the container of LoginContainerBinding around the login layout. */
public final class FragmentLoginOnlyBinding implements ViewBinding {
  public final LoginContainerBinding containerBinding;
  public final LinearLayout rootLayout;
  public final FragmentLoginLayoutBinding baseLoginLayout;

  public FragmentLoginOnlyBinding(LoginContainerBinding binding) {
    containerBinding = binding;
    rootLayout = binding.rootView;
    // A second wrapper is built around the container's existing LoginBinding, so its views are the
    // same objects as containerBinding.loginBinding's.
    baseLoginLayout = new FragmentLoginLayoutBinding(binding.loginBinding);
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  public static FragmentLoginOnlyBinding bind(View view) {
    // The root must be a LinearLayout, and base_login_layout must be present for LoginBinding.bind
    // to get a view.
    return new FragmentLoginOnlyBinding(new LoginContainerBinding((LinearLayout) view,
        LoginBinding.bind(view.findViewById(R.id.base_login_layout))));
  }
}
