package com.valdevel.feature_utils;

/** Build constants of the utils screens: this build is the production flavor. */
public final class BuildConfig {
    public static final String FLAVOR = "prod";
}
