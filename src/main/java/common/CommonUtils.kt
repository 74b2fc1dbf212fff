/*
 * The same two helpers as ClickLogger under other names: click animation and defaultDispatcher().
 */
package common

import android.view.View
import extensions.defaultDispatcher
import extensions.startAnimationClick
import kotlin.coroutines.CoroutineContext

object CommonUtils {
    fun handleClick(view: View, app: Any?, target: View) = target.startAnimationClick(app, view)

    fun ioContext(): CoroutineContext = defaultDispatcher()
}
