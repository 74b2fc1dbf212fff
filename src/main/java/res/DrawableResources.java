package res;

/** Drawable ids of the receipt request screen, under their resource names. */
public final class DrawableResources {
    public static final int shape_circle_primary_4 = com.valdevel.feature_efd.R.drawable.shape_circle_primary_4;
    public static final int shape_circle_white_1 = com.valdevel.feature_efd.R.drawable.shape_circle_white_1;

    private DrawableResources() {
    }
}
