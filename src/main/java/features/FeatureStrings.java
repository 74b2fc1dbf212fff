/*
 * Holds four string resource ids, copied from the resource class when this class loads; each is an
 * id, not text, so callers resolve it through a Context, and the private constructor prevents
 * instances.
 */
package features;

import com.valdevel.component_base_feature.R;

/** Route strings of the home menus, under their resource names. */
public final class FeatureStrings {
    public static final int feature_draft = R.string.feature_draft;
    public static final int feature_favorite = R.string.feature_favorite;
    public static final int feature_garrodor_bogor_create_request_services = R.string.feature_garrodor_bogor_create_request_services;
    public static final int feature_garrodor_create_request_services = R.string.feature_garrodor_create_request_services;

    private FeatureStrings() {}
}
