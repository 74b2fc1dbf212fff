package app.common;

import com.valdevel.component_base_feature.R;

/** Drawables the home screen's handlers use, under their resource names. */
public final class CommonDrawables {
    public static final int img_action_not_found = R.drawable.img_action_not_found;

    private CommonDrawables() {}
}
