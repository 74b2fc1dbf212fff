package res;

/** View ids of the favourites screen, under their resource names. */
public final class IdRes {
    public static final int ll_content = com.valdevel.feature_smartgov_lite.R.id.ll_content;
    public static final int requestNotFoundLayout = com.valdevel.feature_smartgov_lite.R.id.requestNotFoundLayout;
    public static final int rv_favorite = com.valdevel.feature_smartgov_lite.R.id.rv_favorite;
    public static final int sr_refresh = com.valdevel.feature_smartgov_lite.R.id.sr_refresh;

    private IdRes() {
    }
}
