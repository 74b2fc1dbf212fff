/*
 * Only reports each click via LoadingStopper.trackClick with the service locator, skipping it when
 * the view lacks a context.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class TrackedViewClickListener(
    view: View
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.trackClick(
                view,
                ValdevelApp.serviceLocatorHolder,
                view
            )
        }
    }
}
