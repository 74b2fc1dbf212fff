/*
 * A () -> Unit that calls the fragment's validateAndLogin each time it is invoked.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.LoginWithPasswordFragment

class LoginWithPasswordLambda(private val loginFragment: LoginWithPasswordFragment) : () -> Unit {
    override fun invoke() {
        loginFragment.validateAndLogin()
    }
}
