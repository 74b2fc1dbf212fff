/*
 * Gives one layout resource id a name-matching field; the class cannot be instantiated.
 */
package feature;

import com.valdevel.component_base_feature.R;

public final class LayoutIds {
    public static final int fragment_camera_expert = R.layout.fragment_camera_expert;

    private LayoutIds() {}
}
