/*
 * A no-argument callback that first hides the fragment's progress and then navigates to the
 * register screen.
 */
package app.ui.listeners

import com.valdevel.feature_user.ui.login.BaseLoginFragment

class LoginSetupLambda(private val baseLoginFragment: BaseLoginFragment) : () -> Unit {
    override fun invoke() {
        baseLoginFragment.hideProgress()
        baseLoginFragment.navigateToRegister()
    }
}
