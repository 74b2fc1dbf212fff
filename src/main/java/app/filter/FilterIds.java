/*
 * Holds fixed integer ids named filterKabKotId and filterProvinceId, each paired with a _dev
 * counterpart.
 */
package app.filter;

public final class FilterIds {
    public static final int filterKabKotId = 2130903048;
    public static final int filterKabKotId_dev = 2130903049;
    public static final int filterProvinceId = 2130903050;
    public static final int filterProvinceId_dev = 2130903051;
}
