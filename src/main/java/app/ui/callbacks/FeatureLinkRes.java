/*
 * Re-exports string ids of component_base_feature's R under the same names for code in this
 * package.
 */
package app.ui.callbacks;

import com.valdevel.component_base_feature.R;

public final class FeatureLinkRes {
    public static final int alert = R.string.alert;
    public static final int delete_attachment = R.string.delete_attachment;
    public static final int feature_camera_expert = R.string.feature_camera_expert;
    public static final int no = R.string.no;
    public static final int yes = R.string.yes;

    public static final int choose_local_gov_first = R.string.choose_local_gov_first;
    /**
     * Holds only static ids and is never instantiated.
     */
    private FeatureLinkRes() {}
}
