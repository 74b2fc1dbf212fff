package app.ui.callbacks;

import com.valdevel.component_base_feature.R;

public final class StringIds {
    public static final int camera = R.string.camera;
    public static final int camera_max_item = R.string.camera_max_item;
    public static final int file_to_big = R.string.file_to_big;
    public static final int error_message_something_went_wrong_please_try_again = R.string.error_message_something_went_wrong_please_try_again;
    public static final int picture = R.string.picture;
    public static final int please_select_image = R.string.please_select_image;
    public static final int sorry = R.string.sorry;

    private StringIds() {}
}
