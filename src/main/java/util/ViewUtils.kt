package util

import android.view.View
import android.widget.EditText

/** Makes form widgets read-only. */
object ViewUtils {
    /** Disables [view], so it shows its value but takes no input. */
    fun disable(view: View) {
        view.isEnabled = false
        view.isClickable = false
    }

    /** Stops [input] from taking keyboard input; [disabled] false gives it back. */
    fun disableInput(input: EditText, disabled: Boolean?) {
        val off = disabled == true
        input.isFocusable = !off
        input.isFocusableInTouchMode = !off
        input.isCursorVisible = !off
        input.isLongClickable = !off
    }
}
