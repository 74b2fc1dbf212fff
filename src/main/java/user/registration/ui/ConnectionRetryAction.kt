/*
 * Retry callback given to showNoInternetSheet; invoking it re-runs the fragment's form validation.
 */
package user.registration.ui

import com.valdevel.feature_user.ui.registration.RegistrationFragment

// RegistrationFragment.class
internal class ConnectionRetryAction(val fragment: RegistrationFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.validateForm()
    }
}
