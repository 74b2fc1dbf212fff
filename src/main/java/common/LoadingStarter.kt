package common

import android.view.View
import com.valdevel.core.ValdevelApp

/** Given (view, app, view) at the start of a click handler: hides the soft keyboard. */
object LoadingStarter {
    @JvmStatic fun start(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
