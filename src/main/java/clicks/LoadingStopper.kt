/*
 * Passes a click on to the target view's startAnimationClick extension, along with app.
 */
package clicks

import android.view.View
import extensions.startAnimationClick

object LoadingStopper {
    fun handleClick(view: View, app: Any?, target: View) = target.startAnimationClick(app, view)
}
