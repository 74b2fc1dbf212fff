/*
 * Reports the click via LoadingStopper.trackClick when the view has a context, then collapses the
 * activity's bottom sheet, and only after that runs the supplied action.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class TrackedActionClickListener(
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
