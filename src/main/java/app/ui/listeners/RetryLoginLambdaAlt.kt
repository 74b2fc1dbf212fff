/*
 * This is the same retry action: each invoke calls submitEmail, passing the fragment's senderType
 * as it currently stands.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.BaseLoginFragment

class RetryLoginLambdaAlt(private val listener: BaseLoginFragment) : () -> Unit {
    override fun invoke() {
        val baseLoginFragment = listener
        baseLoginFragment.submitEmail(baseLoginFragment.senderType)
    }
}
