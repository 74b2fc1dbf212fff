package app.user.profile

import com.valdevel.feature_user.ui.profile.ProfileViewModel
import kotlin.coroutines.Continuation

/** The profile screens' use cases as the view model runs them; the continuation is always null. */
class CurrentUserCoroutine(continuation: Continuation<*>?, private val viewModel: ProfileViewModel) :
    suspend () -> Unit {
    override suspend fun invoke() = currentUserCoroutine(viewModel)
}

class UpdateProfileCoroutine(
    private val viewModel: ProfileViewModel,
    private val phoneNumber: String,
    private val fullName: String,
    continuation: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() = updateProfileCoroutine(viewModel, phoneNumber, fullName)
}
