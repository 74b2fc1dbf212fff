package app.ui.callbacks;

import com.valdevel.feature_smartgov_lite.R;

/** Colours of a file's status in the file viewer, under their resource names. */
public final class ColorIds {
    public static final int red_1 = R.color.red_1;
    public static final int yellow_1 = R.color.yellow_1;
    public static final int grey_2 = R.color.grey_2;
    public static final int green_1 = R.color.green_1;
}
