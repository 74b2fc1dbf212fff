/*
 * Forwards keyboard hiding for a view to ValdevelApp.hideKeyboard.
 */
package widget

import android.view.View
import com.valdevel.core.ValdevelApp

object ViewUtils {
    fun hideKeyboard(view: View) = ValdevelApp.hideKeyboard(view)
}
