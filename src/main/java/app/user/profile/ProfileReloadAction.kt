/*
 * Callable that reloads the cached user on the profile screen via its view model's executeUseCase.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.ProfileFragment

class ProfileReloadAction(private val fragment: ProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.executeUseCase { currentUserCoroutine(fragment.viewModel) }
    }
}
