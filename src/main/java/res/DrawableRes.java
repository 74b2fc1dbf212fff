package res;

/** Resource ids of the service-request screens, under their resource names. */
public final class DrawableRes {
    public static final int img_action_failed = com.valdevel.feature_smartgov_lite.R.drawable.img_action_failed;

    private DrawableRes() {
    }
    public static final int img_action_empty = com.valdevel.feature_smartgov_lite.R.drawable.img_action_empty;
}
