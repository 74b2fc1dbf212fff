package feedback

import android.view.View
import com.valdevel.core.ValdevelApp

/** Given (view, app, view) at the start of a click handler: hides the soft keyboard. */
object LoadingStopper {
    fun newFeedback(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
