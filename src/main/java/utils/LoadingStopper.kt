package utils

import android.view.View
import com.valdevel.core.ValdevelApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers of the screens whose requests set their states on the main thread; click helpers. */
object LoadingStopper {
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    val testCoroutineDispatcher: CoroutineDispatcher get() = Dispatchers.Main

    /** Given (view, app, view) at the start of a click handler: hides the soft keyboard. */
    fun hideKeyboard(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    fun hideLoading(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
}
