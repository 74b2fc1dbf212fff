/*
 * Re-exports nine view ids from the user feature module's R as constants with the same names, so
 * callers need not import that R.
 */
package res;

import com.valdevel.feature_user.R;

/** Ids of the login layout's views, under their resource names. */
public final class ViewIds {
  public static final int btn_login_email = R.id.btn_login_email;
  public static final int btn_login_password = R.id.btn_login_password;
  public static final int btn_register = R.id.btn_register;
  public static final int iv_google = R.id.iv_google;
  public static final int iv_powered_by = R.id.iv_powered_by;
  public static final int tv_email = R.id.tv_email;
  public static final int tv_login_title = R.id.tv_login_title;
  public static final int tv_powered_by = R.id.tv_powered_by;
  public static final int tv_term_service = R.id.tv_term_service;

  /**
   * The private constructor keeps the class from being instantiated; it holds only constants.
   */
  private ViewIds() {
  }
}
