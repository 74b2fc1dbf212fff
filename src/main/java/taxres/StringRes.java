/*
 * Copies string ids from the tax object feature's R class into constants that other packages can
 * import under one name.
 */
package taxres;

import com.valdevel.feature_tax_object.R;

/** The tax dialogs' strings, under their resource names. */
public final class StringRes {
    public static final int sptpd_report = R.string.sptpd_report;
    public static final int mandatory = R.string.mandatory;
    public static final int pbb_tax_number_require = R.string.pbb_tax_number_require;
    public static final int mandatory_field_must_be_filled = R.string.mandatory_field_must_be_filled;
    public static final int pbb_services = R.string.pbb_services;

    /**
     * Private, so no instance is ever made.
     */
    private StringRes() {
    }
}
