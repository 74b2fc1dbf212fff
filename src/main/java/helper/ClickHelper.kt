package helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Before a click is handled, the soft keyboard that a form field opened is closed. */
object ClickHelper {
    fun handle(view: View, app: Any?, target: View) {
        val keyboard = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        keyboard?.hideSoftInputFromWindow(target.windowToken, 0)
    }
}
