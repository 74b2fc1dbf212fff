package resources;

import com.valdevel.feature_tax_object.R;

/** String ids of the tax and service screens, under their resource names. */
public final class StringRes {
  public static final int complete_estimation = R.string.complete_estimation;

  private StringRes() {
  }
}
