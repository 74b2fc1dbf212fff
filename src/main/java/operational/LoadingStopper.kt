package operational

import android.view.View
import com.valdevel.core.ValdevelApp

/**
 * Runs at the start of the services screen's click handlers, given (view, app, view): it hides the
 * soft keyboard.
 */
object LoadingStopper {
    @JvmStatic fun stop(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
