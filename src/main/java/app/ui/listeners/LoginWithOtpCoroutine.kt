/*
 * Reports the result of the repository's fetchLocalGovt call for the given source and email on the
 * view model's loginResult. It calls neither start() nor delay. Success posts the data cast to
 * Boolean, Failure posts its throwable, and NoConnection only calls stop().
 */
package app.ui.listeners

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.stop
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.login.LoginViewModel

suspend fun loginWithOtpCoroutine(loginViewModel: LoginViewModel, email: String, source: Int) {
    when (val crsResult = loginViewModel.repository.fetchLocalGovt(source, email)) {
        is Success<*> -> {
            loginViewModel.loginResult.postValue(
                SuccessResult(crsResult.data as Boolean)
            )
        }
        is Failure -> {
            val error = crsResult.httpError
            loginViewModel.loginResult.postValue(ErrorResult(error.throwable))
        }
        is NoConnection -> {
            loginViewModel.loginResult.stop()
        }
        else -> {}
    }
}
