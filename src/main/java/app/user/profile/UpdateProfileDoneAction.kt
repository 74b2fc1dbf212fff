/*
 * Callable that makes the update-profile screen validate and submit its form again.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.UpdateProfileFragment

class UpdateProfileDoneAction(private val fragment: UpdateProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.validateAndSubmit()
    }
}
