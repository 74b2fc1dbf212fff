package garrodor.res;

/** Resource ids of the service-request screens, under their resource names. */
public final class LayoutRes {
    public static final int layout_public_search_result = com.valdevel.feature_smartgov_lite.R.layout.layout_public_search_result;

    private LayoutRes() {
    }
}
