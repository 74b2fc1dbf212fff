/*
 * Retry callable that reruns the update-profile screen's validation and submission.
 */
package app.user.profile

import com.valdevel.feature_user.ui.profile.UpdateProfileFragment

class UpdateProfileRetryAction(private val fragment: UpdateProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.validateAndSubmit()
    }
}
