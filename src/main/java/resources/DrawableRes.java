package resources;

import com.valdevel.feature_smartgov_lite.R;

/** Drawable ids of the service lists and sheets, under their resource names. */
public final class DrawableRes {
  public static final int ic_app = R.drawable.ic_app;
  public static final int img_action_not_found = R.drawable.img_action_not_found;

  private DrawableRes() {
  }
}
