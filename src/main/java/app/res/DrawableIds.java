package app.res;

import com.valdevel.feature_user.R;

/** Drawable ids the registration screen's handlers use, under their resource names. */
public final class DrawableIds {
  public static final int img_action_success = R.drawable.img_action_success;

  private DrawableIds() {
  }
}
