package com.valdevel.feature_smartgov_lite;

/** Build constants of the service-request screens: this build is the production flavor. */
public final class BuildConfig {
    public static final String FLAVOR = "prod";

    private BuildConfig() {}
}
