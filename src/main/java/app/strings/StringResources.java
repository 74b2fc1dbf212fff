/*
 * Mirrors string ids of the feature_efd module's R under the same names, so code in this package
 * uses them without importing that R.
 */
package app.strings;

import com.valdevel.feature_efd.R;

/** The outlet screens' strings, under their resource names. */
public final class StringResources {
    public static final int mandatory = R.string.mandatory;
    public static final int wrong_format_email = R.string.wrong_format_email;
    public static final int email = R.string.email;
    public static final int username = R.string.username;
    public static final int feature_outlet_group_form = R.string.feature_outlet_group_form;
}
