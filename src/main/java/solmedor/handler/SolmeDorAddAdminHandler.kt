/*
 * Maps the add-admin result state onto the fragment's screen. Loading shows the loader, and every
 * other handled state hides it first. Success then closes the search panel and shows the add-admin
 * success texts. An error shows the throwable with a retry that calls submitEmail, and idle shows
 * the paid-off view with the same retry. Other states are ignored.
 */
package solmedor.handler

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment
import res.StringRes

/**
 * Handler untuk add admin operation
 */
class SolmeDorAddAdminHandler(private val fragment: SolmeDorFragment) : (ViewState<Boolean>) -> Unit {

    override fun invoke(result: ViewState<Boolean>) {

        when (result) {
            is LoadingResult -> {
                // Show loading state for add admin
                fragment.showLoading()
            }

            is SuccessResult -> {
                // Add admin success
                fragment.hideLoading()
                fragment.hideSearchPanel()
                fragment.showMessage(
                    operation = fragment.getString(StringRes.add_admin_success),
                    message   = fragment.getString(StringRes.add_admin_success_desc)
                )
            }

            is ErrorResult -> {
                // Add admin error
                fragment.hideLoading()
                fragment.showError(result.error, ErrorRetryAction(fragment))
            }

            is  IdleResult-> {
                fragment.hideLoading()
                fragment.showPaidOff(EmptyStateRetryAction(fragment))
            }

            else -> {}
        }
    }
}
