/*
 * Runs registration for RegistrationViewModel and reports the outcome through registerResult. It
 * posts loading first, then posts one of three results: a success holding the repository's data,
 * an error wrapping the HTTP failure's throwable, or a stopped loading state when offline. The
 * phone number is normalized before the call and sent prefixed with 62.
 */
package user.registration.ui

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import livedata.LoadingStarter
import livedata.LoadingStopper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import kotlinx.coroutines.delay

suspend fun RegistrationViewModel.registerCoroutine(
    phone: String,
    email: String,
    password: String,
    fcmToken: String
) {
    LoadingStarter.start(registerResult)
    delay(100L)
    // This pattern matches a leading 62 country code. The lookahead stops it matching
    // the whole string.
    val numberController = Regex("^62(?!$)").replace(phone, "")
    // Example: "6208123" becomes "08123", then "8123", and is sent as "628123"; "0812" becomes
    // "812", sent as "62812".
    val phoneNumber = Regex("^0+(?!$)").replace(numberController, "")

    when (val result = repository.updateProfile(
        email,
        password,
        "62"+phoneNumber,
        fcmToken,
    )){
        is Success -> {
            val userNotFound = result.data
            registerResult.postValue(SuccessResult(userNotFound))
        }

        is Failure -> {
            val error = result.httpError
            registerResult.postValue(ErrorResult(error.throwable))
        }

        is NoConnection -> {
            LoadingStopper.stop(registerResult)
        }
    }

}
