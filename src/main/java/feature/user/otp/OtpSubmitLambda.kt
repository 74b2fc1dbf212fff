/*
 * Callback object whose invoke forwards to the fragment's verifyAndSubmitOtp.
 */
package feature.user.otp

import com.valdevel.feature_user.ui.otp.OtpFragment

class OtpSubmitLambda(private val fragment: OtpFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.verifyAndSubmitOtp()
    }
}
