/*
 * bind casts the root to LinearLayout and looks up the OTP input, the send button, the resend
 * links for email and WhatsApp, their separator, the email label, the countdown text and the
 * resend row by id. Each field holds the found view, or null if the layout lacks its id. getRoot
 * returns the root that was passed in.
 */
package com.valdevel.feature_user.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.valdevel.feature_user.R;

/** Binding of fragment_otp.xml: its root and the views the screen reads. */
public final class FragmentOtpBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final EditText etOtp;
  public final Button btnSendOtp;
  public final TextView tvResendEmail;
  public final TextView tvResendWa;
  public final TextView tvSeparatedMethod;
  public final TextView tvOtpEmail;
  public final TextView tvCountdown;
  public final LinearLayout llResend;

  private FragmentOtpBinding(View root) {
    rootView = (LinearLayout) root;
    etOtp = root.findViewById(R.id.et_otp);
    btnSendOtp = root.findViewById(R.id.btn_send_otp);
    tvResendEmail = root.findViewById(R.id.tv_resend_email);
    tvResendWa = root.findViewById(R.id.tv_resend_wa);
    tvSeparatedMethod = root.findViewById(R.id.tv_separated_method);
    tvOtpEmail = root.findViewById(R.id.tv_otp_email);
    tvCountdown = root.findViewById(R.id.tv_countdown);
    // This is the row that holds the resend links and their separator.
    llResend = root.findViewById(R.id.ll_resend);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentOtpBinding bind(View view) {
    return new FragmentOtpBinding(view);
  }
}
