package app.views

import android.view.View
import com.valdevel.core.ValdevelApp

/** View helpers of the outlet registration's send button. */
object ViewUtils {
    fun hideKeyboard(view: View) = ValdevelApp.hideKeyboard(view)

    fun clearFocus(view: View) = view.clearFocus()
}
