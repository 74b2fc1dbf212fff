/*
 * Debounces OTP input: each edit cancels the pending countdownTicker on delayHandler and schedules
 * a fresh CountdownRunnable, so only the last edit in a 500 ms burst leaves a task queued.
 */
package feature.user.otp

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_user.ui.otp.OtpFragment

class OtpDebounceWatcher(private val fragment: OtpFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Removing first keeps at most one ticker queued.
        fragment.countdownTicker?.let { fragment.delayHandler.removeCallbacks(it) }

        fragment.countdownTicker = CountdownRunnable(fragment, 1)
        fragment.delayHandler.postDelayed(fragment.countdownTicker!!, 500)
    }
}
