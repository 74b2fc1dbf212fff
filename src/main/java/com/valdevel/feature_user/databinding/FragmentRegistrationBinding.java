/*
 * bind casts the root to ScrollView and looks up the name, email, phone, password and
 * password-confirmation fields, the password row, the Google icon and the register button by id.
 * inputEmail is the same EditText as tvEmail under a second name. A missing id leaves its field
 * null instead of failing at bind time.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_registration.xml: its root and the views the screen reads. */
public final class FragmentRegistrationBinding implements ViewBinding {
  public final ScrollView rootView;
  public final EditText tvFullName;
  public final EditText tvEmail;
  public final EditText inputEmail;
  public final EditText tvPhoneNumber;
  public final EditText tvPassword;
  public final EditText tvPasswordConfirmation;
  public final LinearLayout llPassword;
  public final ImageView ivGoogle;
  public final Button btnRegister;

  private FragmentRegistrationBinding(View root) {
    // The root is a ScrollView, unlike the LinearLayout roots of the other user screens, so the
    // cast differs here.
    rootView = (ScrollView) root;
    tvFullName = root.findViewById(R.id.tv_full_name);
    tvEmail = root.findViewById(R.id.tv_email);
    // This is not a second lookup, so both names refer to one view.
    inputEmail = tvEmail;
    tvPhoneNumber = root.findViewById(R.id.tv_phone_number);
    tvPassword = root.findViewById(R.id.tv_password);
    tvPasswordConfirmation = root.findViewById(R.id.tv_password_confirmation);
    llPassword = root.findViewById(R.id.ll_password);
    ivGoogle = root.findViewById(R.id.iv_google);
    btnRegister = root.findViewById(R.id.btn_register);
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentRegistrationBinding bind(View view) {
    return new FragmentRegistrationBinding(view);
  }
}
