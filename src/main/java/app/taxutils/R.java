package app.taxutils;

/** Resource ids the user screens take from the tax-utils resources, under their names. */
public final class R {
  public static final class string {
    public static final int feature_tax_utils_term_and_condition =
        com.valdevel.feature_user.R.string.feature_tax_utils_term_and_condition;
  }
}
