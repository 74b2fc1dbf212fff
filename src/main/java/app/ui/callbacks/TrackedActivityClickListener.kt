/*
 * Reports the click through LoadingStopper.trackClick when the view has a context, then collapses
 * the activity's bottom sheet; no other action runs.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class TrackedActivityClickListener(
    view: View,
    private val activity: BaseAppActivity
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
    }
}
