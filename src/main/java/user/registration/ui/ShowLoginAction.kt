/*
 * Button action for the already-registered sheet: it hides progress and opens the OTP screen as a
 * login for passId.
 */
package user.registration.ui

import app.res.StringIds
import com.valdevel.feature_user.ui.registration.RegistrationFragment

// RegistrationFragment.class
internal class ShowLoginAction(private val fragment: RegistrationFragment) : Function0<Unit> {
    override fun invoke() {
        // SHOW LOGIN
        fragment.hideProgress()
        // Skips navigation when the fragment no longer has a view.
        if (fragment.view != null) {
            fragment.openOtp(
                email = fragment.passId,
                type = fragment.getString(StringIds.login)
            )
        }
    }
}
