/*
 * Reports the click through LoadingStopper.trackClick when the view has a context, then always
 * collapses the activity's bottom sheet, whether or not the click was reported.
 */
package app.ui.callbacks

import android.view.View
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.ValdevelApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import util.LoadingStopper

class BottomSheetCollapseClickListener(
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
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
