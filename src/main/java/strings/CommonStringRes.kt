package strings

import com.valdevel.feature_utils.R

/** String ids that the blog list's loader reads, under the resources' own names. */
object CommonStringRes {
    const val error_message_something_went_wrong_please_try_again =
        R.string.error_message_something_went_wrong_please_try_again
}
