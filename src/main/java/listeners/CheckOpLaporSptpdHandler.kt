/*
 * Handles the result of a check for whether tax objects exist for reporting. Success either opens
 * the tax report page for the selected category or shows a sheet leading to tax object management.
 * Failure and offline states instead show sheets whose actions reload categories.
 */
package listeners

import android.net.Uri
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.StringIds
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import resources.DrawableRes
import resources.StringRes

class CheckOpLaporSptpdHandler(
    private val f: CreateRequestServicesFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> f.showOverlay()
            is SuccessResult<*> -> {
                f.hideOverlay()
                // The success value must be a Boolean, or this cast throws.
                val isExist = state.value as Boolean
                val category = f.filterViewModel.selectedCategoryState.value
                // An existing object with no selected category still falls through to the error
                // sheet.
                if (isExist && category != null) {
                    // The URI is only opened while the fragment still has a view.
                    if (f.view != null)
                        f.openUri(true, Uri.parse(f.getString(StringIds.feature_tax_services_tax_report, category.id, true)))
                } else {
                    f.showErrorSheetAction(
                        DrawableRes.img_action_not_found,
                        f.getString(StringRes.tax_object_is_not_available),
                        f.getString(StringRes.add_op_before_report_sptd),
                        f.getString(StringRes.tax_object_management),
                        SolmeDorTaxAction(f)
                    )
                }
            }
            is ErrorResult<*> -> {
                f.hideOverlay()
                f.showFailureSheet(null, CreateRequestReloadAction(f))
            }
            is IdleResult<*> -> {
                f.hideOverlay()
                f.showNoInternetSheet(CreateRequestRetryAction(f))
            }
        }
    }
}
