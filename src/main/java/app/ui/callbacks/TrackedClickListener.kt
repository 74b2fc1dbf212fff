/*
 * Its only effect is reporting the click to LoadingStopper.trackClick, which is skipped when the
 * view has no context.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class TrackedClickListener(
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
