package com.valdevel.feature_user.ui.forgotPassword;

/** Resource ids the forgot-password screen takes from the base resources, under their names. */
final class BaseR {
  static final class string {
    static final int installer_app = com.valdevel.feature_user.R.string.installer_app;
  }
}
