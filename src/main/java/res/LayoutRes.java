package res;

/** Resource ids of the service-request screens, under their resource names. */
public final class LayoutRes {
    public static final int fragment_content_public_search = com.valdevel.feature_smartgov_lite.R.layout.fragment_content_public_search;
    public static final int fragment_webview = com.valdevel.feature_smartgov_lite.R.layout.fragment_webview;

    private LayoutRes() {
    }
    public static final int fragment_favorite = com.valdevel.feature_smartgov_lite.R.layout.fragment_favorite;
}
