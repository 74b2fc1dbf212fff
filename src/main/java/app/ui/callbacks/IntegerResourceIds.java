/*
 * Holds int identifier constants, one field per name, with values rising in the same order as the
 * alphabetically sorted names. Five of them are blank finals set in the static block rather than
 * at their declaration, and this changes how other classes read them. The rest are constant
 * expressions that the compiler copies into every class that uses them. Those five are read from
 * this class at run time and cannot serve as case labels in a switch.
 */
package app.ui.callbacks;

public final class IntegerResourceIds {

    static {
        // Assigning a static field before its textual declaration is allowed, because each use
        // here is the left side of a simple assignment. As blank finals, each of the five must be
        // assigned exactly once in this block or the class will not compile.
        multipleAppKabKotId = 0x7f0c0045;
        singleAppKabKotId = 0x7f0c0048;
        singleAppKabKotId_dev = 0x7f0c0049;
        singleOPDId = 0x7f0c004a;
        singleOPDId_dev = 0x7f0c004b;
    }
    /**
     * This and the other directly initialised fields are constant expressions. Changing a value
     * here does not reach already compiled classes that read it until those classes are recompiled
     * too.
     */
    public static final int abc_config_activityDefaultDur = 0x7f0c0000;
    public static final int abc_config_activityShortDur = 0x7f0c0001;
    public static final int app_bar_elevation_anim_duration = 0x7f0c0002;
    public static final int bottom_sheet_slide_duration = 0x7f0c0003;
    public static final int cancel_button_image_alpha = 0x7f0c0004;
    public static final int config_navAnimTime = 0x7f0c0005;
    public static final int config_tooltipAnimTime = 0x7f0c0006;
    public static final int design_snackbar_text_max_lines = 0x7f0c0007;
    public static final int design_tab_indicator_anim_duration_ms = 0x7f0c0008;
    public static final int google_play_services_version = 0x7f0c000b;
    public static final int hide_password_duration = 0x7f0c000c;
    public static final int m3_btn_anim_delay_ms = 0x7f0c000d;
    public static final int m3_btn_anim_duration_ms = 0x7f0c000e;
    public static final int m3_card_anim_delay_ms = 0x7f0c000f;
    public static final int m3_card_anim_duration_ms = 0x7f0c0010;
    public static final int m3_chip_anim_duration = 0x7f0c0011;
    public static final int m3_sys_motion_duration_extra_long1 = 0x7f0c0012;
    public static final int m3_sys_motion_duration_extra_long2 = 0x7f0c0013;
    public static final int m3_sys_motion_duration_extra_long3 = 0x7f0c0014;
    public static final int m3_sys_motion_duration_extra_long4 = 0x7f0c0015;
    public static final int m3_sys_motion_duration_long1 = 0x7f0c0016;
    public static final int m3_sys_motion_duration_long2 = 0x7f0c0017;
    public static final int m3_sys_motion_duration_long3 = 0x7f0c0018;
    public static final int m3_sys_motion_duration_long4 = 0x7f0c0019;
    public static final int m3_sys_motion_duration_medium1 = 0x7f0c001a;
    public static final int m3_sys_motion_duration_medium2 = 0x7f0c001b;
    public static final int m3_sys_motion_duration_medium3 = 0x7f0c001c;
    public static final int m3_sys_motion_duration_medium4 = 0x7f0c001d;
    public static final int m3_sys_motion_duration_short1 = 0x7f0c001e;
    public static final int m3_sys_motion_duration_short2 = 0x7f0c001f;
    public static final int m3_sys_motion_duration_short3 = 0x7f0c0020;
    public static final int m3_sys_motion_duration_short4 = 0x7f0c0021;
    public static final int m3_sys_motion_path = 0x7f0c0022;
    public static final int m3_sys_shape_corner_extra_large_corner_family = 0x7f0c0023;
    public static final int m3_sys_shape_corner_extra_small_corner_family = 0x7f0c0024;
    public static final int m3_sys_shape_corner_full_corner_family = 0x7f0c0025;
    public static final int m3_sys_shape_corner_large_corner_family = 0x7f0c0026;
    public static final int m3_sys_shape_corner_medium_corner_family = 0x7f0c0027;
    public static final int m3_sys_shape_corner_small_corner_family = 0x7f0c0028;
    public static final int material_motion_duration_long_1 = 0x7f0c0029;
    public static final int material_motion_duration_long_2 = 0x7f0c002a;
    public static final int material_motion_duration_medium_1 = 0x7f0c002b;
    public static final int material_motion_duration_medium_2 = 0x7f0c002c;
    public static final int material_motion_duration_short_1 = 0x7f0c002d;
    public static final int material_motion_duration_short_2 = 0x7f0c002e;
    public static final int material_motion_path = 0x7f0c002f;
    public static final int mtrl_badge_max_character_count = 0x7f0c0030;
    public static final int mtrl_btn_anim_delay_ms = 0x7f0c0031;
    public static final int mtrl_btn_anim_duration_ms = 0x7f0c0032;
    public static final int mtrl_calendar_header_orientation = 0x7f0c0033;
    public static final int mtrl_calendar_selection_text_lines = 0x7f0c0034;
    public static final int mtrl_calendar_year_selector_span = 0x7f0c0035;
    public static final int mtrl_card_anim_delay_ms = 0x7f0c0036;
    public static final int mtrl_card_anim_duration_ms = 0x7f0c0037;
    public static final int mtrl_chip_anim_duration = 0x7f0c0038;
    public static final int mtrl_switch_thumb_motion_duration = 0x7f0c0039;
    public static final int mtrl_switch_thumb_post_morphing_duration = 0x7f0c003a;
    public static final int mtrl_switch_thumb_pre_morphing_duration = 0x7f0c003b;
    public static final int mtrl_switch_thumb_pressed_duration = 0x7f0c003c;
    public static final int mtrl_switch_thumb_viewport_center_coordinate = 0x7f0c003d;
    public static final int mtrl_switch_thumb_viewport_size = 0x7f0c003e;
    public static final int mtrl_switch_track_viewport_height = 0x7f0c003f;
    public static final int mtrl_switch_track_viewport_width = 0x7f0c0040;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0c0041;
    public static final int mtrl_view_gone = 0x7f0c0042;
    public static final int mtrl_view_invisible = 0x7f0c0043;
    public static final int mtrl_view_visible = 0x7f0c0044;
    /**
     * Blank final set in the static block. The first read of it from another class runs that block
     * first, so the value is always assigned before anyone sees it.
     */
    public static final int multipleAppKabKotId;
    public static final int network_request_timeout = 0x7f0c0046;
    public static final int show_password_duration = 0x7f0c0047;
    /**
     * The singleAppKabKotId and singleOPDId pairs, each with its _dev partner, also take their
     * adjacent values from the static block rather than from inline initialisers.
     */
    public static final int singleAppKabKotId;
    public static final int singleAppKabKotId_dev;
    public static final int singleOPDId;
    public static final int singleOPDId_dev;
    /**
     * Last field in name order and also the highest value, which keeps the match between name
     * order and value order through to the end.
     */
    public static final int status_bar_notification_info_maxnum = 0x7f0c004c;
}
