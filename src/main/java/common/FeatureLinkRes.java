package common;

/** Routes (deep-link format strings) that the service-request screens open in other areas. */
public final class FeatureLinkRes {
    public static final int feature_tax_object_detail_welretix_non_pbb =
            com.valdevel.feature_smartgov_lite.R.string.feature_tax_object_detail_welretix_non_pbb;

    private FeatureLinkRes() {
    }
}
