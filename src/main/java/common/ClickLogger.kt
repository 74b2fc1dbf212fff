/*
 * Forwards a click to the target view's click animation and hands out defaultDispatcher().
 */
package common

import android.view.View
import extensions.defaultDispatcher
import extensions.startAnimationClick
import kotlin.coroutines.CoroutineContext

object ClickLogger {
    /**
     * The target gets (app, view); the first argument becomes the animation's second.
     */
    fun log(view: View, app: Any?, target: View) = target.startAnimationClick(app, view)

    fun backgroundContext(): CoroutineContext = defaultDispatcher()
}
