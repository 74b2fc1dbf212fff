/*
 * Re-exports drawable ids of the component_base_feature module's R under the same names, letting
 * code in this package refer to them without importing that R.
 */
package app.ui.callbacks;

import com.valdevel.component_base_feature.R;

/**
 * Holds static ids only, and the private constructor keeps it from being instantiated. Each field
 * copies its R field, so removing a drawable there breaks compilation here.
 */
public final class DrawableIds {
    /**
     * Four general images, listed apart from the ic_home_ group below.
     */
    public static final int ic_app = R.drawable.ic_app;
    public static final int img_action_failed = R.drawable.img_action_failed;
    public static final int img_camera = R.drawable.img_camera;
    public static final int img_picture = R.drawable.img_picture;

    /**
     * The ic_home_ group, in alphabetical order; each new id here needs a drawable of the same
     * name in component_base_feature.
     */
    public static final int ic_home_bphtb_bill = R.drawable.ic_home_bphtb_bill;
    public static final int ic_home_contact_email = R.drawable.ic_home_contact_email;
    public static final int ic_home_contact_phone = R.drawable.ic_home_contact_phone;
    public static final int ic_home_contact_wa = R.drawable.ic_home_contact_wa;
    public static final int ic_home_draft = R.drawable.ic_home_draft;
    public static final int ic_home_esppt = R.drawable.ic_home_esppt;
    public static final int ic_home_favorite = R.drawable.ic_home_favorite;
    public static final int ic_home_history = R.drawable.ic_home_history;
    public static final int ic_home_more = R.drawable.ic_home_more;
    public static final int ic_home_op_manj = R.drawable.ic_home_op_manj;
    public static final int ic_home_pbb_bill = R.drawable.ic_home_pbb_bill;
    public static final int ic_home_pbb_services = R.drawable.ic_home_pbb_services;
    public static final int ic_home_regist_airtanah = R.drawable.ic_home_regist_airtanah;
    public static final int ic_home_regist_hotel = R.drawable.ic_home_regist_hotel;
    public static final int ic_home_regist_karaoke = R.drawable.ic_home_regist_karaoke;
    public static final int ic_home_regist_mineral = R.drawable.ic_home_regist_mineral;
    public static final int ic_home_regist_parkin = R.drawable.ic_home_regist_parkin;
    public static final int ic_home_regist_penerangan = R.drawable.ic_home_regist_penerangan;
    public static final int ic_home_regist_reklame = R.drawable.ic_home_regist_reklame;
    public static final int ic_home_regist_resto = R.drawable.ic_home_regist_resto;
    public static final int ic_home_regist_spa = R.drawable.ic_home_regist_spa;
    public static final int ic_home_regist_walet = R.drawable.ic_home_regist_walet;
    public static final int ic_home_report_sptpd = R.drawable.ic_home_report_sptpd;
    public static final int ic_home_service = R.drawable.ic_home_service;
    public static final int ic_home_solmedor_bill = R.drawable.ic_home_solmedor_bill;
    /**
     * Private, so no instance is made.
     */
    private DrawableIds() {}
}
