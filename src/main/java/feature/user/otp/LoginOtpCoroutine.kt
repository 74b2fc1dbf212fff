/*
 * Logs in with an email and OTP and reports each stage through loginState: loading first, then a
 * success or error result built from the repository outcome.
 */
package feature.user.otp

import com.valdevel.feature_user.ui.otp.OtpViewModel
import kotlinx.coroutines.delay
import livedata.LoadingStarter
import livedata.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

suspend fun OtpViewModel.runLoginOtp(email: String, otp: String) {
    LoadingStarter.start(loginState)
    delay(100)
    // A NoConnection outcome only stops loading and posts no result.
    when (val result = repository.loadLogin(email, otp)) {
        is Success -> loginState.postValue(SuccessResult(result.data))
        is Failure -> loginState.postValue(ErrorResult(error = result.httpError.throwable))
        is NoConnection -> LoadingStopper.stop(loginState)
    }
}
