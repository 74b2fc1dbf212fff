/*
 * Copies string ids from the feature's R class into public static constants; each field keeps its
 * resource's name and holds the same int id, so callers read them here.
 */
package w7;

import com.valdevel.feature_smartgov_lite.R;

/** The file viewer's strings, under their resource names. */
public final class StringRes {
    public static final int revision_result = R.string.revision_result;
    public static final int reject = R.string.reject;
    public static final int approve = R.string.approve;
    public static final int pass_id = R.string.pass_id;
    public static final int upload_fix_file = R.string.upload_fix_file;
    public static final int cancel_reject = R.string.cancel_reject;
    public static final int alert = R.string.alert;
    public static final int cancel_reject_question = R.string.cancel_reject_question;
    public static final int yes = R.string.yes;
    public static final int cancel = R.string.cancel;
}
