package extensions

import android.view.View
import com.valdevel.core.ValdevelApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The payment screens' request dispatcher and click helper. */
object LoadingStopper {
    fun defaultContext(): CoroutineDispatcher = Dispatchers.IO

    /** Given (view, app, view) at the start of a click handler: hides the soft keyboard. */
    fun bindClickEvent(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
