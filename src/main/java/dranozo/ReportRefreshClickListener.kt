/*
 * On click, it clears the fragment's fromDeepLink and ratesPending flags, marks it dirty and hides
 * progress. It then observes hoursLiveData with HandleCallOperationalHour and starts a
 * LoadOperationalHourTask for the fragment's serviceId.
 */
package dranozo

import android.view.View
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import shared.LoadOperationalHourTask
import shared.handleClick

class ReportRefreshClickListener(
    view: View,
    private val fragment: DranoZoFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // handleClick runs only when the clicked view has a context.
        if (view.context != null) handleClick(view, ValdevelApp, view)
        fragment.fromDeepLink = false
        fragment.ratesPending = false
        fragment.isDirty = true
        fragment.hideProgress()

        fragment.operationalHourViewModel.hoursLiveData.observe(
            fragment, HandleCallOperationalHour(fragment)
        )
        val viewModel = fragment.operationalHourViewModel
        viewModel.executeUseCase(
            LoadOperationalHourTask(
                viewModel, fragment.serviceId, null
            )
        )
    }
}
