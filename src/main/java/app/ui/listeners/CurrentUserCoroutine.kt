/*
 * Loads the current user and reports on the view model's passwordResult; loginCoroutine launches
 * it through executeUseCase once sendOtp reports true. Failure and NoConnection wipe the stored
 * session the same way: they clear the cookies for the current-user URL, and they remove USER_DATA
 * and USER_TOKEN and then put each back as null.
 */
package app.ui.listeners

import app.auth.UserApiConstants
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.stop
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_user.ui.login.LoginViewModel

suspend fun currentUserCoroutine(viewModel: LoginViewModel) {
    when (val userResult = viewModel.repository.loadUser()) {
        is Success -> {
            // Success always posts true; the loaded user data is not read here.
            viewModel.passwordResult.postValue(SuccessResult(true))
        }
        is Failure -> {
            val error = userResult.httpError
            // The stored session is dropped when the user can't be loaded
            PreferenceStore.clearCookies(UserApiConstants.currentUserUrl)
            PreferenceStore.remove("USER_DATA")
            PreferenceStore.put("USER_DATA", null)
            PreferenceStore.remove("USER_TOKEN")
            PreferenceStore.put("USER_TOKEN", null)
            viewModel.passwordResult.postValue(ErrorResult(error.throwable))
        }
        is NoConnection -> {
            // This wipes the same state as the Failure branch, but it posts nothing and only calls
            // stop() on passwordResult.
            PreferenceStore.clearCookies(UserApiConstants.currentUserUrl)
            PreferenceStore.remove("USER_DATA")
            PreferenceStore.put("USER_DATA", null)
            PreferenceStore.remove("USER_TOKEN")
            PreferenceStore.put("USER_TOKEN", null)
            viewModel.passwordResult.stop()
        }
        else -> {}
    }
}
