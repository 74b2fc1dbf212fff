/*
 * Wraps three login use cases as argument-free suspend functions the view model can launch; each
 * invoke forwards its captured view model and fields to a top-level coroutine, turning a null
 * email into an empty one.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.LoginViewModel
import kotlin.coroutines.Continuation

/** The login screens' use cases as the view model runs them; the continuation is always null. */
class RequestOtpCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String?,
    private val senderType: Int,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() = requestOtpCoroutine(viewModel, email.orEmpty(), senderType)
}

class LoginCoroutine(
    private val viewModel: LoginViewModel,
    private val email: String?,
    private val password: String,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() = loginCoroutine(viewModel, email.orEmpty(), password)
}

/**
 * Unlike the other two, this one takes no continuation and carries only the email.
 */
class ChangePasswordCoroutine(private val viewModel: LoginViewModel, private val email: String?) :
    suspend () -> Unit {
    override suspend fun invoke() = changePasswordCoroutine(viewModel, email.orEmpty())
}
