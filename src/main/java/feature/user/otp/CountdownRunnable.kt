package feature.user.otp

import com.valdevel.feature_user.ui.otp.OtpFragment

/** Runs after the code stops changing (OtpDebounceWatcher): mode 1 submits the code. */
class CountdownRunnable(private val fragment: OtpFragment, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 1) fragment.verifyAndSubmitOtp()
    }
}
