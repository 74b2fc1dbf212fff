package helpers

import android.view.View
import com.valdevel.core.ValdevelApp

/** Runs at the start of a click handler, given (view, app, view): it hides the soft keyboard. */
object LoadingStopper {
    @JvmStatic fun stop(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
