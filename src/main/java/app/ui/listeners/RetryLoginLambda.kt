/*
 * A no-argument retry callback that submits the email again, using the fragment's senderType as
 * read at the time of invoke.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.BaseLoginFragment

class RetryLoginLambda(private val registerFragment: BaseLoginFragment) : () -> Unit {
    override fun invoke() {
        val baseLoginFragment = registerFragment
        baseLoginFragment.submitEmail(baseLoginFragment.senderType)
    }
}
