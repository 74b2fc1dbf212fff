/*
 * Wraps a BaseLoginFragment as a (ResultState<Boolean>) -> Unit, and each invoke passes the state
 * unchanged to handleLoginRegistState.
 */
package app.ui.listeners

import app.ui.callbacks.ResultState
import com.valdevel.feature_user.ui.login.BaseLoginFragment

class LoginRegistStateHandler(private val registerFragment: BaseLoginFragment) :
    (ResultState<Boolean>) -> Unit {
    override fun invoke(state: ResultState<Boolean>) {
        registerFragment.handleLoginRegistState(state)
    }
}
