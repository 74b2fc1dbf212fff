/*
 * Re-exports string ids of the feature_garrodor module's R under the same names, so this package's
 * code uses them without importing that R.
 */
package app.resources;

import com.valdevel.feature_garrodor.R;

/** String ids of the request screens, under their resource names. */
public final class StringRes {
  public static final int close = R.string.close;
  public static final int congrats = R.string.congrats;
  /**
   * app.res.StringRes also has data_was_send_but_file_failed, read from feature_tax_object's R
   * instead, so the two ids may differ.
   */
  public static final int data_was_send_but_file_failed = R.string.data_was_send_but_file_failed;
  public static final int error_message_connection_error = R.string.error_message_connection_error;
  public static final int error_message_data_not_found = R.string.error_message_data_not_found;
  public static final int file = R.string.file;
  public static final int resend = R.string.resend;

  public static final int request_service_success = R.string.request_service_success;
  public static final int choose_session = R.string.choose_session;
  public static final int retrieve_data = R.string.retrieve_data;

  /**
   * Private, so the holder is never instantiated.
   */
  private StringRes() {
  }
}
