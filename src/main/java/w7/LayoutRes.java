package w7;

import com.valdevel.feature_smartgov_lite.R;

/** The file viewer's layout, under its resource name. */
public final class LayoutRes {
    public static final int fragment_fileviewer = R.layout.fragment_fileviewer;
}
