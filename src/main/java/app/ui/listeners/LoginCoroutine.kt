/*
 * Performs the login step: it calls start() on passwordResult, waits 100 ms, sends the email and
 * password through the repository's sendOtp, and branches on the result. A Success whose
 * BooleanDomainDao flag is true hands over to currentUserCoroutine, which reports on the same
 * passwordResult. A false flag posts the server's message as an error.
 */
package app.ui.listeners

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.start
import app.loading.stop
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.feature_user.ui.login.LoginViewModel
import kotlinx.coroutines.delay

suspend fun loginCoroutine(viewModel: LoginViewModel, email: String, password: String) {
    viewModel.passwordResult.start()
    delay(100L)
    val otpResult = viewModel.repository.sendOtp(email, password)
    if (otpResult is Success) {
        // The cast throws if the Success payload is not a BooleanDomainDao.
        val data = otpResult.data as BooleanDomainDao
        if (data.boolean) {
            viewModel.executeUseCase(
                block = { currentUserCoroutine(viewModel) }
            )
        } else {
            viewModel.passwordResult.postValue(
                ErrorResult(Throwable(data.message))
            )
        }
    }

    // These are separate if checks, so a result of any other type posts nothing.
    if (otpResult is Failure) {
        val error = otpResult.httpError
        viewModel.passwordResult.postValue(ErrorResult(error.throwable))
    }

    if (otpResult is NoConnection) {
        viewModel.passwordResult.stop()
    }
}
