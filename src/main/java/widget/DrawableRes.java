/*
 * Re-exports the drawable ids that the form widgets use as static ints in this package, so widget
 * code reads DrawableRes.ic_search instead of the app's R class. Each field holds the id that the
 * R class assigns when this class is initialised.
 */
package widget;

import id.fendador.metro.R;

/** Drawable resources of the form widgets. */
public final class DrawableRes {
    public static final int ic_add_square = R.drawable.ic_add_square;
    public static final int ic_app = R.drawable.ic_app;
    public static final int ic_asterisk_symbol = R.drawable.ic_asterisk_symbol;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_place_24 = R.drawable.ic_place_24;
    public static final int ic_refresh_primary = R.drawable.ic_refresh_primary;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_upload = R.drawable.ic_upload;
    public static final int img_action_failed = R.drawable.img_action_failed;
    public static final int img_action_not_found = R.drawable.img_action_not_found;
    public static final int shape_rounded_24_white_1 = R.drawable.shape_rounded_24_white_1;
    public static final int shape_rounded_4_white_1_stroke_grey_3 = R.drawable.shape_rounded_4_white_1_stroke_grey_3;

    /**
     * Private and empty, because the class only holds ids.
     */
    private DrawableRes() {
    }
}
