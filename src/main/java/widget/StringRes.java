/*
 * Re-exports the app's string ids for the form widgets' labels and messages as static ints in this
 * package.
 */
package widget;

import id.fendador.metro.R;

/** String resources of the form widgets. */
public final class StringRes {
    public static final int attach = R.string.attach;
    public static final int cancel = R.string.cancel;
    public static final int download_template = R.string.download_template;
    public static final int error_message_data_not_found = R.string.error_message_data_not_found;
    public static final int error_message_something_went_wrong = R.string.error_message_something_went_wrong;
    public static final int location_data_is_empty = R.string.location_data_is_empty;
    public static final int refresh = R.string.refresh;
    public static final int search = R.string.search;
    public static final int search_object = R.string.search_object;

    /**
     * Private, so the class cannot be instantiated outside itself.
     */
    private StringRes() {
    }
}
