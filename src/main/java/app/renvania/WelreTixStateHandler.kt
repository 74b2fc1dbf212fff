/*
 * Maps the tax object state of RenvaNiaFragment onto the screen. Loading shows the indicator,
 * success hides it and sets up the autocomplete, and an error shows a generic message whatever its
 * cause.
 */
package app.renvania

import com.valdevel.feature_tax_object.R.string as StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaFragment

/**
 * Handles the tax object view state of [RenvaNiaFragment].
 */
class WelreTixStateHandler(
  private val fragment: RenvaNiaFragment
) : (ResultState<Any>) -> Unit {

  override fun invoke(state: ResultState<Any>) {
    when (state) {
      is LoadingResult -> {
        fragment.showLoading()
      }

      is SuccessResult -> {
        fragment.hideLoading()
        fragment.initAutoComplete()
      }

      is ErrorResult -> {
        fragment.hideLoading()
        fragment.showError(fragment.getString(StringRes.error_message_something_went_wrong))
      }

      is IdleResult -> {
        fragment.hideLoading()
        // The retry calls initAutoComplete again, the same step a success runs.
        fragment.showRetry(ReloadInquiryAction(fragment))
      }
    }
  }
}
