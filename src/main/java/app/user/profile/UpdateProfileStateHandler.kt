/*
 * Shows each update-profile result state on screen: an overlay while loading, a success sheet
 * followed by navigating back, a failure sheet with a retry, or a no-internet sheet.
 */
package app.user.profile

import com.valdevel.feature_user.R
import com.valdevel.feature_user.ui.profile.UpdateProfileFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

fun UpdateProfileFragment.handleUpdateProfileState(state: ResultState<*>) {
    when (state) {
      is LoadingResult -> {
        showOverlay()
      }
      is SuccessResult -> {
        hideOverlay()
        showSuccessSheet(
          getString(R.string.congrats),
          "${getString(R.string.update_profile)} ${getString(R.string.success)}"
        )
        navigateUp()
      }
      is ErrorResult -> {
        hideOverlay()
        showFailureSheetFromThrowable(state.error, UpdateProfileRetryAction(this))
      }
      is IdleResult -> {
        hideOverlay()
        // The sheet's action resubmits through validateAndSubmit, the same call as the retry on
        // failure.
        showNoInternetSheet(UpdateProfileDoneAction(this))
      }
    }
  }
