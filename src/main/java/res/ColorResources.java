package res;

/** Colour ids of the receipt request screen, under their resource names. */
public final class ColorResources {
    public static final int black_1 = com.valdevel.feature_efd.R.color.black_1;
    public static final int white_1 = com.valdevel.feature_efd.R.color.white_1;
    public static final int primary_1 = com.valdevel.feature_efd.R.color.primary_1;
    public static final int primary_5 = com.valdevel.feature_efd.R.color.primary_5;

    private ColorResources() {
    }
}
