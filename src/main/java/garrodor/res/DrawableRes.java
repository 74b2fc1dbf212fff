package garrodor.res;

/** Resource ids of the service-request screens, under their resource names. */
public final class DrawableRes {
    public static final int img_action_not_found = com.valdevel.feature_smartgov_lite.R.drawable.img_action_not_found;

    private DrawableRes() {
    }
}
