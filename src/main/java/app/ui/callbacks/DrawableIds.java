package app.ui.callbacks;

import com.valdevel.component_base_feature.R;

public final class DrawableIds {
    public static final int ic_app = R.drawable.ic_app;
    public static final int img_action_failed = R.drawable.img_action_failed;
    public static final int img_camera = R.drawable.img_camera;
    public static final int img_picture = R.drawable.img_picture;

    private DrawableIds() {}
}
