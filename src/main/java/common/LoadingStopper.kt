package common

import android.view.View
import com.valdevel.core.ValdevelApp

/**
 * Runs at the start of a click handler, given (view, app, view): it hides the soft keyboard.
 */
object LoadingStopper {
    @JvmStatic fun stop(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun handleClick(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun handleViewClick(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun hideKeyboard(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    @JvmStatic fun showLoadingDelay(view: View, app: Any?, source: View) = ValdevelApp.hideKeyboard(view)
    /** The context a view model runs its tasks in: the main thread, which may set LiveData values. */
    @JvmStatic fun coroutineContext(): kotlin.coroutines.CoroutineContext = kotlinx.coroutines.Dispatchers.Main
}
