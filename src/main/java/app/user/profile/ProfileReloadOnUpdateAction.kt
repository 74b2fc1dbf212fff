/*
 * Callable that reloads the cached user on the update-profile screen through its view model's
 * executeUseCase.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.UpdateProfileFragment

class ProfileReloadOnUpdateAction(private val fragment: UpdateProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.executeUseCase { currentUserCoroutine(fragment.viewModel) }
    }
}
