package res;

/** Resource ids of the service-request screens, under their resource names. */
public final class StringRes {
    public static final int mandatory = com.valdevel.feature_smartgov_lite.R.string.mandatory;
    public static final int ticket_number_invalid = com.valdevel.feature_smartgov_lite.R.string.ticket_number_invalid;
    public static final int ticket_number_invalid_desc = com.valdevel.feature_smartgov_lite.R.string.ticket_number_invalid_desc;
    public static final int captcha_not_matched = com.valdevel.feature_smartgov_lite.R.string.captcha_not_matched;

    public static final int nop = com.valdevel.feature_tax_object.R.string.nop;
    public static final int nopd = com.valdevel.feature_tax_object.R.string.nopd;
    public static final int bphtb_number = com.valdevel.feature_tax_object.R.string.bphtb_number;
    public static final int nik_invalid = com.valdevel.feature_tax_object.R.string.nik_invalid;

    private StringRes() {
    }
    public static final int error_message_data_not_found = com.valdevel.feature_smartgov_lite.R.string.error_message_data_not_found;
    public static final int request_service_is_empty = com.valdevel.feature_smartgov_lite.R.string.request_service_is_empty;
    public static final int favorite = com.valdevel.feature_smartgov_lite.R.string.favorite;
    public static final int add_admin_success = com.valdevel.feature_tax_object.R.string.add_admin_success;
    public static final int add_admin_success_desc = com.valdevel.feature_tax_object.R.string.add_admin_success_desc;
}
