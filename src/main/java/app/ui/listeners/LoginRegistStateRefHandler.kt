/*
 * Does the same forwarding as LoginRegistStateHandler: a (ResultState<Boolean>) -> Unit that hands
 * each state to the fragment's handleLoginRegistState.
 */
package app.ui.listeners

import app.ui.callbacks.ResultState
import com.valdevel.feature_user.ui.login.BaseLoginFragment

class LoginRegistStateRefHandler(private val registerFragment: BaseLoginFragment) :
    (ResultState<Boolean>) -> Unit {
    override fun invoke(resultState: ResultState<Boolean>) {
        registerFragment.handleLoginRegistState(resultState)
    }
}
