/*
 * Re-exposes string resource ids from the base feature module as constants, so callers can refer
 * to them through this class; it holds ids, not text, and can't be instantiated.
 */
package app.common;

import com.valdevel.component_base_feature.R;

/** Strings the home screen's handlers use, under their resource names. */
public final class CommonStrings {
    public static final int add_op_before_report_sptd = R.string.add_op_before_report_sptd;
    public static final int error_message_connection_error = R.string.error_message_connection_error;
    public static final int error_message_data_not_found = R.string.error_message_data_not_found;
    public static final int tax_object_is_not_available = R.string.tax_object_is_not_available;
    public static final int tax_object_management = R.string.tax_object_management;

    private CommonStrings() {}
}
