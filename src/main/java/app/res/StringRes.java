/*
 * Re-exports ids from the tax-object module's R as constants of this package, so code here names
 * them without importing that R; each value is exactly the R field.
 */
package app.res;

import com.valdevel.feature_tax_object.R;

/** Resource ids of the tax-object access request screen, under their resource names. */
public final class StringRes {
    public static final int data_send_success = R.string.data_send_success;
    public static final int verification_success_desc = R.string.verification_success_desc;
    public static final int error_message_something_went_wrong_please_try_again = R.string.error_message_something_went_wrong_please_try_again;
    public static final int data_was_send_but_file_failed = R.string.data_was_send_but_file_failed;
    public static final int sorry = R.string.sorry;
    public static final int please_try_again = R.string.please_try_again;
    public static final int feature_tax_utils_term_and_condition = R.string.feature_tax_utils_term_and_condition;

    /**
     * Holds static ids only, so it is never instantiated.
     */
    private StringRes() {
    }
}
