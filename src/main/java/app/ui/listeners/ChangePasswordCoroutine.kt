/*
 * Runs the change-password request in a coroutine and reports on the view model's registerResult:
 * it calls start(), waits 100 ms, then maps the result of the repository's isFavorite call on the
 * new password to a success, an error or a stop() call.
 */
package app.ui.listeners

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.start
import app.loading.stop
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.login.LoginViewModel
import kotlinx.coroutines.delay

suspend fun changePasswordCoroutine(viewModel: LoginViewModel, newPassword: String) {
    viewModel.registerResult.start()
    delay(100L)
    when (val changePwdResult = viewModel.repository.isFavorite(newPassword)) {
        is Success -> {
            // The Success payload is cast to Boolean, so a payload of another type throws
            // ClassCastException here.
            viewModel.registerResult.postValue(
                SuccessResult(changePwdResult.data as Boolean)
            )
        }
        is Failure -> {
            val error = changePwdResult.httpError
            viewModel.registerResult.postValue(ErrorResult(error.throwable))
        }
        is NoConnection -> {
            // No result is posted on this path; only stop() runs.
            viewModel.registerResult.stop()
        }
        else -> {}
    }
}
