/*
 * Re-exports the base feature's view ids as public constants. Code outside that module can refer
 * to them by the resources' own names instead of going through its R class. Each field only copies
 * the matching R.id value; nothing here looks views up.
 */
package basefeature;

import com.valdevel.component_base_feature.R;

/** Ids of the views of activity_main. */
public final class ViewIds {
    /**
     * The fields are sorted by resource name, so the bottom-sheet, pick-media and loading ids are
     * mixed together rather than grouped. New ids go in the same order.
     */
    public static final int baseToolbarLayout = R.id.baseToolbarLayout;
    public static final int bottom_navigation = R.id.bottom_navigation;
    public static final int cl_parent_activity = R.id.cl_parent_activity;
    public static final int fab_bottom = R.id.fab_bottom;
    public static final int fr_holder = R.id.fr_holder;
    public static final int iv_bottom_sheet = R.id.iv_bottom_sheet;
    public static final int iv_bottom_sheet_cancel = R.id.iv_bottom_sheet_cancel;
    public static final int iv_pick_media_camera = R.id.iv_pick_media_camera;
    public static final int ll_bottom_sheet = R.id.ll_bottom_sheet;
    public static final int ll_bottom_sheet_additional = R.id.ll_bottom_sheet_additional;
    public static final int ll_bottom_sheet_void = R.id.ll_bottom_sheet_void;
    public static final int ll_main_toolbar = R.id.ll_main_toolbar;
    public static final int ll_pick_media = R.id.ll_pick_media;
    public static final int ll_pick_media_camera = R.id.ll_pick_media_camera;
    public static final int ll_pick_media_file = R.id.ll_pick_media_file;
    public static final int ll_wizard_under_toolbar = R.id.ll_wizard_under_toolbar;
    public static final int pb_loading = R.id.pb_loading;
    public static final int rl_bottom_navigation = R.id.rl_bottom_navigation;
    public static final int rl_content = R.id.rl_content;
    public static final int rl_loading = R.id.rl_loading;
    public static final int rl_main_fragment = R.id.rl_main_fragment;
    public static final int rl_parent_activity = R.id.rl_parent_activity;
    public static final int tv_bottom_sheet_detail = R.id.tv_bottom_sheet_detail;
    public static final int tv_bottom_sheet_text_action_negative = R.id.tv_bottom_sheet_text_action_negative;
    public static final int tv_bottom_sheet_text_action_positive = R.id.tv_bottom_sheet_text_action_positive;
    public static final int tv_bottom_sheet_title = R.id.tv_bottom_sheet_title;
    public static final int tv_pick_media_camera = R.id.tv_pick_media_camera;
    public static final int tv_pick_media_close = R.id.tv_pick_media_close;

    /**
     * The private constructor keeps other code from creating instances of this constant holder.
     */
    private ViewIds() {}
}
