/*
 * Forwards only view to the app-wide keyboard hide.
 */
package app.utils

import android.view.View
import com.valdevel.core.ValdevelApp

object ViewUtils {
    @JvmStatic fun hideKeyboard(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
