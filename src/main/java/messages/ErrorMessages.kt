/*
 * Supplies the app's generic "something went wrong" text; all three functions return the same
 * string resource.
 */
package messages

import com.valdevel.core.R
import com.valdevel.core.ValdevelApp

object ErrorMessages {
    fun defaultMessage(): String = ValdevelApp.getAppContext().getString(R.string.error_message_something_went_wrong_please_try_again)
    fun generalError(): String = defaultMessage()
    fun unknownError(): String = defaultMessage()
}
