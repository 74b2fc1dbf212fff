/*
 * Hides the soft keyboard from the view's window and then drops the view's focus; hide is an
 * alias.
 */
package app.ui.scroll

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        // Focus is cleared even when no input manager is returned.
        view.clearFocus()
    }

    @JvmStatic
    fun hide(view: View) = hideKeyboard(view)
}
