package forgotpassword

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_user.ui.forgotPassword.ForgotPasswordFragment

/** Strips every "/" typed or pasted into the email field. */
class EmailTextWatcher(private val fragment: ForgotPasswordFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        var slash = s.indexOf('/')
        while (slash >= 0) {
            s.delete(slash, slash + 1)
            slash = s.indexOf('/')
        }
    }
}

/** Retry of the failure sheet: sends the request again. */
class RetryFailureAction(private val fragment: ForgotPasswordFragment) : () -> Unit {
    override fun invoke() = fragment.sendResetEmail()
}

/** Retry of the no-internet sheet: sends the request again. */
class RetryNoInternetAction(private val fragment: ForgotPasswordFragment) : () -> Unit {
    override fun invoke() = fragment.sendResetEmail()
}
