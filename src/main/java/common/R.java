package common;

/** Resource ids the profile screen takes from the common resources, under their names. */
public final class R {
  public static final class string {
    public static final int installer_app = com.valdevel.feature_user.R.string.installer_app;
    public static final int feature_user_update = com.valdevel.feature_user.R.string.feature_user_update;
    public static final int feature_garrodor_my_request =
        com.valdevel.feature_user.R.string.feature_garrodor_my_request;
  }

  public static final class color {
    public static final int white_1 = com.valdevel.feature_user.R.color.white_1;
  }
}
