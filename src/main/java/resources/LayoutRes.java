package resources;

import com.valdevel.feature_smartgov_lite.R;

/** Layout ids of the service lists, under their resource names. */
public final class LayoutRes {
  public static final int item_services = R.layout.item_services;
  public static final int item_service_filter = R.layout.item_service_filter;

  private LayoutRes() {
  }
}
