/*
 * Shows the soft keyboard on a view and switches its clickability.
 */
package views

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    fun showKeyboard(view: View) {
        // showSoftInput needs the view to hold focus, so focus is requested first.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, 0)
    }

    fun lockClick(view: View) {
        view.isClickable = false
    }

    fun unlockClick(view: View) {
        view.isClickable = true
    }
}
