package app.utils;

/** The file helpers' strings, under their resource names. */
public final class R {
    public static final class string {
        public static final int open_file_with = com.valdevel.feature_smartgov_lite.R.string.open_file_with;
    }
}
