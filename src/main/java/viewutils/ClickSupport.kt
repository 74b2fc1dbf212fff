/*
 * Runs the click animation on target, passing app and the clicked view.
 */
package viewutils

import android.view.View
import extensions.startAnimationClick

object ClickSupport {
    fun onViewClicked(view: View, app: Any?, target: View) = target.startAnimationClick(app, view)
}
