package common

import android.view.View
import com.valdevel.core.ValdevelApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The QRIS screens' request dispatcher and click helper. */
object AppUtils {
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /** Given (view, app, view) at the start of a click handler: hides the soft keyboard. */
    fun hideKeyboard(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
