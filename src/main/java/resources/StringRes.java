/*
 * Re-exports eight string resource ids from the tax_object feature module's R as constants with
 * the same names.
 */
package resources;

import com.valdevel.feature_tax_object.R;

/** String ids of the tax and service screens, under their resource names. */
public final class StringRes {
  public static final int complete_estimation = R.string.complete_estimation;
  public static final int tax_object_is_not_available = R.string.tax_object_is_not_available;
  public static final int add_op_before_report_sptd = R.string.add_op_before_report_sptd;
  public static final int tax_object_management = R.string.tax_object_management;

  /**
   * The second group of four ids is drawn from the same tax_object R.
   */
  public static final int choose_bill_year = R.string.choose_bill_year;
  public static final int choose_non_pbb_period = R.string.choose_non_pbb_period;
  public static final int search_nopd_by_npwpd_guide = R.string.search_nopd_by_npwpd_guide;
  public static final int empty = R.string.empty;

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private StringRes() {
  }
}
