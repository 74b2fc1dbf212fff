package app.installer;

import com.valdevel.component_base_feature.R;

/** Strings the home screen's handlers use, under their resource names. */
public final class FeatureStringRes {
    public static final int feature_selected_main_location = R.string.feature_selected_main_location;
    public static final int no_app_available = R.string.no_app_available;

    private FeatureStringRes() {}
}
