/*
 * Fetches the value from repository.loadWaOtpType into waOtpState, marking it loading first, then
 * posting a success or an error.
 */
package feature.user.otp

import com.valdevel.feature_user.ui.otp.OtpViewModel
import livedata.LoadingStarter
import livedata.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

suspend fun OtpViewModel.runWaOtpType() {
    LoadingStarter.start(waOtpState)
    // Unlike a failure, a NoConnection outcome just stops loading without posting a result.
    when (val result = repository.loadWaOtpType()) {
        is Success -> waOtpState.postValue(SuccessResult(result.data))
        is Failure -> waOtpState.postValue(ErrorResult(error = result.httpError.throwable))
        is NoConnection -> LoadingStopper.stop(waOtpState)
    }
}
