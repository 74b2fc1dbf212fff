package resources;

import com.valdevel.feature_user.R;

/** String ids the OTP and login handlers use, under their resource names. */
public final class StringIds {
  public static final int feature_selected_main_location = R.string.feature_selected_main_location;
  public static final int feature_tax_utils_term_and_condition =
      R.string.feature_tax_utils_term_and_condition;

  private StringIds() {
  }
}
