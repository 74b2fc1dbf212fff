/*
 * bind casts the inflated root to LinearLayout and looks up the email field, the icon and the
 * button by id. The fields then hold those views for the screen to read. getRoot returns the same
 * root that was passed in.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_forgot_password.xml: its root and the views the screen reads. */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final EditText tvEmail;
  public final ImageView ivGoogle;
  public final Button btnLoginEmail;

  private FragmentForgotPasswordBinding(View root) {
    rootView = (LinearLayout) root;
    // findViewById gives null for an id not in the layout. Such a field then stays null, and
    // nothing fails until it is used.
    tvEmail = root.findViewById(R.id.tv_email);
    ivGoogle = root.findViewById(R.id.iv_google);
    btnLoginEmail = root.findViewById(R.id.btn_login_email);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentForgotPasswordBinding bind(View view) {
    return new FragmentForgotPasswordBinding(view);
  }
}
