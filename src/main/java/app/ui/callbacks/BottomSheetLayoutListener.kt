/*
 * Runs after the first layout pass to size the bottom sheet against its container, then shows the
 * sheet and overlay and expands it.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewTreeObserver
import com.valdevel.component_base_feature.BaseAppActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetLayoutListener(
    private val activity: BaseAppActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val binding = activity.binding

        // Unregisters first so this runs only once; setting layoutParams below triggers another
        // layout that would otherwise call back here again.
        binding.sheet.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val currentHeight = binding.sheet.height
        val sheetLp = binding.sheet.layoutParams
        val containerHeight = binding.container.height
        // Leaves two status-bar heights of margin, e.g. container 2000 and status bar 60 give
        // 1880; a sheet measured 2100 or 0 becomes 1880, while one measured 1500 keeps its height.
        val newHeightToSet = containerHeight - (activity.statusBarHeight * 2)

        // Cap the sheet height when it is unmeasured or taller than the available space
        if (currentHeight >= newHeightToSet || currentHeight == 0) {
            sheetLp?.height = newHeightToSet
        }

        binding.sheet.layoutParams = sheetLp
        binding.sheet.visibility = View.VISIBLE
        binding.overlay.visibility = View.VISIBLE
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
