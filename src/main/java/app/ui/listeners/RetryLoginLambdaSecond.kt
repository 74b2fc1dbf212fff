/*
 * Another identical retry callback: invoke resubmits the email with the fragment's senderType,
 * read fresh on each call.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.BaseLoginFragment

class RetryLoginLambdaSecond(private val loginFragment: BaseLoginFragment) : () -> Unit {
    override fun invoke() {
        val baseLoginFragment = loginFragment
        baseLoginFragment.submitEmail(baseLoginFragment.senderType)
    }
}
