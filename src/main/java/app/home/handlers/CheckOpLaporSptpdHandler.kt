/*
 * Handles the state of a check on the selected tax object: loading shows the overlay and every
 * other state hides it. A true result with a selected category opens the report screen through a
 * deep link, while false or a missing category shows a sheet leading to tax object management.
 * Errors and idle states show failure or no-internet sheets whose retry re-observes the
 * create-request view model.
 */
package app.home.handlers

import android.net.Uri
import app.common.CommonDrawables
import app.common.CommonStrings
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.StringIds
import app.ui.callbacks.SuccessResult
import id.fendador.feature_installer.ui.home.HomeFragment

/** After operational validation, opens SPTPD form or prompts user to add tax object. */
class CheckOpLaporSptpdHandler(
    private val fragment: HomeFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> fragment.showOverlay()
            is SuccessResult<*> -> {
                fragment.hideOverlay()
                // The success value must be a Boolean; any other type makes this cast throw.
                val isSelectedOpWpd = state.value as Boolean
                val category = fragment.createRequestViewModel
                    .selectedCategoryLiveData
                    .value

                if (isSelectedOpWpd && category != null) {
                    // Navigation is skipped when the fragment has no view, so a result arriving
                    // after the view is gone does nothing.
                    if (fragment.view != null) {
                        // The URI comes from a format string filled with the category id and true.
                        val uri = Uri.parse(
                            fragment.getString(
                                StringIds.feature_tax_services_tax_report,
                                category.id,
                                true
                            )
                        )
                        fragment.navigate(true, uri)
                    }
                } else {
                    fragment.showErrorSheetAction(
                        drawableRes = CommonDrawables.img_action_not_found,
                        title = fragment.getString(CommonStrings.tax_object_is_not_available),
                        description = fragment.getString(CommonStrings.add_op_before_report_sptd),
                        primaryButtonText = fragment.getString(CommonStrings.tax_object_management),
                        onActionClick = SolmeDorTaxAction(fragment)
                    )
                }
            }

            is ErrorResult -> {
                fragment.hideOverlay()
                fragment.showFailureSheet(null, ReloadHomeAction(fragment))
            }

            is IdleResult<*> -> {
                fragment.hideOverlay()
                fragment.showNoInternetSheet(ReloadHomeOnFailAction(fragment))
            }
        }
    }
}
