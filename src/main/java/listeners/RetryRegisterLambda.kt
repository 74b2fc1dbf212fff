package listeners

import com.valdevel.feature_user.ui.login.BaseLoginFragment

/** Retry of the no-internet sheet the register button shows: taps register again. */
class RetryRegisterLambda(private val fragment: BaseLoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.registerButton.performClick()
    }
}
