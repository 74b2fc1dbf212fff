package app.garrodor;

import com.valdevel.component_base_feature.R;

/** Route strings of the request screens, under their resource names. */
public final class StringRes {
    public static final int feature_garrodor_create = R.string.feature_garrodor_create;

    private StringRes() {}
}
