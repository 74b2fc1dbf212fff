/*
 * Copies ten color resource ids, two per hue for five hues, into static fields. Each value is the
 * resource id, not a color, so it must be resolved through a Context or ContextCompat before it is
 * drawn, and passing it straight to a setColor-style call would paint the id's number as a color.
 */
package garrodor.res;

/** Resource ids of the service-request screens, under their resource names. */
public final class ColorRes {
    public static final int purple_3 = com.valdevel.feature_smartgov_lite.R.color.purple_3;
    public static final int purple_5 = com.valdevel.feature_smartgov_lite.R.color.purple_5;
    public static final int blue_3 = com.valdevel.feature_smartgov_lite.R.color.blue_3;
    public static final int blue_6 = com.valdevel.feature_smartgov_lite.R.color.blue_6;
    public static final int green_2 = com.valdevel.feature_smartgov_lite.R.color.green_2;
    public static final int green_5 = com.valdevel.feature_smartgov_lite.R.color.green_5;
    public static final int red_1 = com.valdevel.feature_smartgov_lite.R.color.red_1;
    public static final int red_4 = com.valdevel.feature_smartgov_lite.R.color.red_4;
    public static final int yellow_1 = com.valdevel.feature_smartgov_lite.R.color.yellow_1;
    public static final int yellow_4 = com.valdevel.feature_smartgov_lite.R.color.yellow_4;

    private ColorRes() {
    }
}
