/*
 * Starts the OTP request: it calls start() on loginResult, waits 100 ms, then runs an
 * OtpRequestTask built with source, 0, the view model and email on a new Thread.
 */
package app.ui.listeners

import app.loading.start
import com.valdevel.feature_user.ui.login.LoginViewModel
import kotlinx.coroutines.delay

suspend fun requestOtpCoroutine(viewModel: LoginViewModel, email: String, source: Int) {
    viewModel.loginResult.start()
    delay(100L)
    // The request itself runs on its own thread
    Thread(
        OtpRequestTask(
            source,
            0,
            viewModel,
            email
        )
    ).apply { start() }
}
