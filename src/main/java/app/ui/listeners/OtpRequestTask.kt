package app.ui.listeners

import com.valdevel.feature_user.ui.login.LoginViewModel
import kotlinx.coroutines.runBlocking

/** Requests an OTP for email by sender type source on the thread that runs it; the result goes to loginResult. */
class OtpRequestTask(
    private val source: Int,
    private val attempt: Int,
    private val viewModel: LoginViewModel,
    private val email: String
) : Runnable {
    override fun run() = runBlocking { loginWithOtpCoroutine(viewModel, email, source) }
}
