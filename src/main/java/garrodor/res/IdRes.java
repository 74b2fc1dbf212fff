/*
 * Seven view ids kept as static ints for findViewById lookups; an id only finds a view inside a
 * hierarchy whose layout declares it, and anywhere else the lookup yields null.
 */
package garrodor.res;

/** Resource ids of the service-request screens, under their resource names. */
public final class IdRes {
    public static final int tv_status = com.valdevel.feature_smartgov_lite.R.id.tv_status;
    public static final int tv_ticket_number = com.valdevel.feature_smartgov_lite.R.id.tv_ticket_number;
    public static final int tv_service = com.valdevel.feature_smartgov_lite.R.id.tv_service;
    public static final int tv_applicant_date = com.valdevel.feature_smartgov_lite.R.id.tv_applicant_date;
    public static final int tv_applicant_title = com.valdevel.feature_smartgov_lite.R.id.tv_applicant_title;
    public static final int tv_applicant = com.valdevel.feature_smartgov_lite.R.id.tv_applicant;
    public static final int tv_info = com.valdevel.feature_smartgov_lite.R.id.tv_info;

    private IdRes() {
    }
}
