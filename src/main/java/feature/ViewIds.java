/*
 * Two view ids under their resource names; the private constructor blocks instances.
 */
package feature;

import com.valdevel.component_base_feature.R;

public final class ViewIds {
    public static final int btn_save = R.id.btn_save;
    public static final int rv_img = R.id.rv_img;

    private ViewIds() {}
}
