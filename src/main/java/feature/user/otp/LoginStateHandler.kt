/*
 * Turns each login state into UI: an overlay while loading, navigation to the main location on
 * success, and a sheet with a retry action on an error or idle state.
 */
package feature.user.otp

import android.net.Uri
import com.valdevel.feature_user.ui.otp.OtpFragment
import resources.StringIds
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult

fun OtpFragment.handleLoginState(state: ResultState<*>) {
    when (state) {
        is LoadingResult -> showOverlay()
        is SuccessResult -> {
            hideOverlay()
            clearOtpSession()
            val mainUri = Uri.parse(getString(StringIds.feature_selected_main_location))
            // Navigation runs only while the fragment still has a view.
            if (view != null) {
                navigate(true, mainUri)
            }
        }

        is ErrorResult -> {
            hideOverlay()
            showFailureSheetFromThrowable(state.error) {
                // Both the failure sheet and the no-internet sheet retry through the same
                // OtpFragment.retryLogin call.
                OtpFragment.retryLogin(this)
            }
        }

        is IdleResult -> {
            hideOverlay()
            showNoInternetSheet {
                OtpFragment.retryLogin(this)
            }
        }
    }
}
