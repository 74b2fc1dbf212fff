/*
 * Re-exports string ids of component_base_feature's R under the same names, so code here uses them
 * without importing that R. Each constant is the R field itself, so a string removed there stops
 * compilation here.
 */
package app.ui.callbacks;

import com.valdevel.component_base_feature.R;

/**
 * Holds static ids only; the private constructor at the end keeps it from being instantiated.
 */
public final class StringIds {
    public static final int camera = R.string.camera;
    public static final int camera_max_item = R.string.camera_max_item;
    public static final int file_to_big = R.string.file_to_big;
    public static final int error_message_something_went_wrong_please_try_again = R.string.error_message_something_went_wrong_please_try_again;
    public static final int picture = R.string.picture;
    public static final int please_select_image = R.string.please_select_image;
    /**
     * app.res.StringRes also has a sorry, but it reads feature_tax_object's R, so the two ids need
     * not match.
     */
    public static final int sorry = R.string.sorry;
    // The file viewer's
    public static final int error_message_no_internet = R.string.error_message_no_internet;
    public static final int download_for_view_file = R.string.download_for_view_file;
    public static final int rejected = R.string.rejected;
    public static final int revision = R.string.revision;
    /**
     * StringResources also has a mandatory, taken from feature_efd's R instead.
     */
    public static final int mandatory = R.string.mandatory;
    public static final int attach = R.string.attach;
    public static final int template = R.string.template;
    public static final int error_message_something_went_wrong = R.string.error_message_something_went_wrong;

    /**
     * The last group runs from service to tax_object_management_. FeatureLinkRes mirrors
     * choose_local_gov_first from the same R field, so both hold the same id.
     */
    public static final int service = R.string.service;
    public static final int history = R.string.history;
    public static final int favorite = R.string.favorite;
    public static final int draft = R.string.draft;
    public static final int phone = R.string.phone;
    public static final int whatsapp = R.string.whatsapp;
    public static final int email = R.string.email;
    public static final int feature_garrodor_my_request = R.string.feature_garrodor_my_request;
    public static final int choose_local_gov_first = R.string.choose_local_gov_first;
    public static final int feature_tax_management_solmedor = R.string.feature_tax_management_solmedor;
    public static final int feature_tax_payment_tax_payment = R.string.feature_tax_payment_tax_payment;
    public static final int feature_tax_payment_tax_payment_inquiry = R.string.feature_tax_payment_tax_payment_inquiry;
    public static final int feature_tax_services_pbb_service = R.string.feature_tax_services_pbb_service;
    public static final int feature_tax_services_pbb_sppt = R.string.feature_tax_services_pbb_sppt;
    public static final int feature_tax_services_tax_report = R.string.feature_tax_services_tax_report;
    public static final int feature_user_login = R.string.feature_user_login;
    public static final int other_ = R.string.other_;
    public static final int other_tax_services = R.string.other_tax_services;
    public static final int tax_object_management_ = R.string.tax_object_management_;
    /**
     * Private, so no instance is made.
     */
    private StringIds() {}
}
