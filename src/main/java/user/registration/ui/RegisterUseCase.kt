package user.registration.ui

import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import kotlin.coroutines.Continuation

/** The registration as the view model runs it; the continuation is always null. */
class RegisterCoroutine(
    private val viewModel: RegistrationViewModel,
    private val phone: String,
    private val email: String,
    private val fullName: String,
    private val password: String?,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.registerCoroutine(phone, email, fullName, password.orEmpty())
}
