package app.res;

import com.valdevel.feature_user.R;

/** String ids the registration screen's handlers use, under their resource names. */
public final class StringIds {
  public static final int email_has_been_registered = R.string.email_has_been_registered;
  public static final int otp_has_been_sent_desc = R.string.otp_has_been_sent_desc;
  public static final int next = R.string.next;
  public static final int register = R.string.register;
  public static final int login = R.string.login;

  private StringIds() {
  }
}
