/*
 * String resource ids for the labels new, process, approved, rejected, checkin and cancel, plus
 * ticket messages and the app name; each must be turned into text with getString on a Context.
 */
package garrodor.res;

/** Resource ids of the service-request screens, under their resource names. */
public final class StringRes {
    /**
     * The trailing underscore matches the field new_ in the resource class; plain new is a
     * reserved word in Java and could not be a field name.
     */
    public static final int new_ = com.valdevel.feature_smartgov_lite.R.string.new_;
    public static final int process = com.valdevel.feature_smartgov_lite.R.string.process;
    public static final int approved = com.valdevel.feature_smartgov_lite.R.string.approved;
    public static final int rejected = com.valdevel.feature_smartgov_lite.R.string.rejected;
    public static final int checkin = com.valdevel.feature_smartgov_lite.R.string.checkin;
    public static final int cancel = com.valdevel.feature_smartgov_lite.R.string.cancel;
    public static final int info_ticket_desc = com.valdevel.feature_smartgov_lite.R.string.info_ticket_desc;
    public static final int app_name = com.valdevel.feature_smartgov_lite.R.string.app_name;
    public static final int sorry = com.valdevel.feature_smartgov_lite.R.string.sorry;
    public static final int ticket_number_not_found = com.valdevel.feature_smartgov_lite.R.string.ticket_number_not_found;

    private StringRes() {
    }
}
