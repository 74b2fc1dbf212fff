/*
 * Does the same as LoginWithPasswordLambda: each invoke runs the fragment's validateAndLogin
 * again.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.LoginWithPasswordFragment

class LoginWithPasswordRetryLambda(private val fragment: LoginWithPasswordFragment) : () -> Unit {
    override fun invoke() {
        fragment.validateAndLogin()
    }
}
