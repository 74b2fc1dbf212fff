/*
 * Maps the inquiry result state onto the fragment. Loading shows only the inquiry loading view and
 * hides the content, action and message views. Success turns paid-off mode on, while error and
 * idle turn it off. Any other state leaves the screen unchanged.
 */
package solmedor.handler

import android.view.View
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Handler untuk inquiry result state
 */
class SolmeDorInquiryStateHandler(private val fragment: SolmeDorFragment) : (ViewState<*>) -> Unit {

    override fun invoke(result: ViewState<*>) {

        when (result) {
            is LoadingResult -> {
                // Loading untuk inquiry -> show loading state
                fragment.binding.inquiryLoadingView.visibility  = View.VISIBLE
                // The other three inquiry views are hidden together, so only the loader is visible
                // while loading.
                fragment.binding.inquiryContentView.visibility = View.GONE
                fragment.binding.inquiryActionView.visibility          = View.GONE
                fragment.binding.inquiryMessageView.visibility     = View.GONE
            }

            is SuccessResult -> {
                // Set mode PAID OFF
                fragment.setPaidOffMode(true)
            }

            is ErrorResult -> {
                fragment.setPaidOffMode(false)
            }

            is IdleResult -> {
                // Reset ke mode normal
                fragment.setPaidOffMode(false)
            }

            else -> {}
        }
    }
}
