/*
 * bind casts the root to LinearLayout and looks up the email, password and term fields, the Google
 * icon, the two buttons and the forgot-password link by id. inputField is not looked up: it is the
 * email field under a second name. getRoot returns the passed-in root.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_login_with_password.xml: its root and the views the screen reads. */
public final class FragmentLoginWithPasswordBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final EditText tvEmail;
  public final EditText inputField;
  public final EditText tvPassword;
  public final TextView tvTermService;
  public final ImageView ivGoogle;
  public final Button btnLoginEmail;
  public final Button btnRegister;
  public final TextView tvForgotPassword;

  private FragmentLoginWithPasswordBinding(View root) {
    rootView = (LinearLayout) root;
    tvEmail = root.findViewById(R.id.tv_email);
    // This alias points to the same EditText as tvEmail, so text read or set through either name
    // is the same.
    inputField = tvEmail;
    // Like each lookup here, this field holds null if the layout lacks the id.
    tvPassword = root.findViewById(R.id.tv_password);
    tvTermService = root.findViewById(R.id.tv_term_service);
    ivGoogle = root.findViewById(R.id.iv_google);
    btnLoginEmail = root.findViewById(R.id.btn_login_email);
    btnRegister = root.findViewById(R.id.btn_register);
    tvForgotPassword = root.findViewById(R.id.tv_forgot_password);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentLoginWithPasswordBinding bind(View view) {
    return new FragmentLoginWithPasswordBinding(view);
  }
}
