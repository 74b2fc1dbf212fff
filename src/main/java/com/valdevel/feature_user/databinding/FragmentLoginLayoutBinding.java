/*
 * Renames the views of a LoginBinding. bind first binds the view through LoginBinding, then copies
 * each of its fields into a field with the name the login screens expect. Every field points to
 * the same view object as in LoginBinding. The constructor is public, so a LoginBinding that
 * already exists, such as the one inside a login container, can be wrapped without binding again.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.binding.LoginBinding;
import com.google.android.material.textfield.TextInputEditText;

/** Binding of fragment_login_layout.xml: the views of LoginBinding under the names the login screens use. */
public final class FragmentLoginLayoutBinding implements ViewBinding {
  /**
   * Keeps the wrapped binding, so views of LoginBinding that are not renamed here stay reachable.
   */
  public final LoginBinding loginBinding;
  public final LinearLayout rootLayout;
  public final TextView poweredByText;
  public final TextInputEditText emailInput;
  public final TextView termsText;
  public final ImageView googleIcon;
  public final Button loginEmailButton;
  public final Button loginPasswordButton;
  public final Button registerButton;
  public final TextView loginTitle;

  public FragmentLoginLayoutBinding(LoginBinding binding) {
    loginBinding = binding;
    // getRoot returns LoginBinding's own root, so both bindings report the same view.
    rootLayout = binding.rootView;
    poweredByText = binding.tvPoweredBy;
    emailInput = binding.tvEmail;
    termsText = binding.tvTermService;
    googleIcon = binding.ivGoogle;
    loginEmailButton = binding.btnLoginEmail;
    loginPasswordButton = binding.btnLoginPassword;
    registerButton = binding.btnRegister;
    loginTitle = binding.tvLoginTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  public static FragmentLoginLayoutBinding bind(View view) {
    return new FragmentLoginLayoutBinding(LoginBinding.bind(view));
  }
}
