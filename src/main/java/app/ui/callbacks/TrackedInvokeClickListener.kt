/*
 * Reports the click, collapses the activity's bottom sheet, then invokes the action, so the action
 * runs after the collapse has been requested.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class TrackedInvokeClickListener(
    view: View,
    private val activity: BaseAppActivity,
    private val action: () -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.trackClick(
                view,
                ValdevelApp.serviceLocatorHolder,
                view
            )
        }
        activity.collapseBottomSheet()
        action()
    }
}
