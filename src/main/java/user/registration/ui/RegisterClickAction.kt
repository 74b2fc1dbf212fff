/*
 * Callback that hides the progress indicator and opens the OTP screen for the email typed into the
 * form, marked as a registration.
 */
package user.registration.ui

import app.res.StringIds
import com.valdevel.feature_user.ui.registration.RegistrationFragment

// RegistrationFragment.class
internal class RegisterClickAction(val fragment: RegistrationFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.hideProgress()
        fragment.openOtp(
            email = fragment.getBinding().inputEmail.text.toString(),
            type = fragment.getString(StringIds.register)
        )

    }
}
