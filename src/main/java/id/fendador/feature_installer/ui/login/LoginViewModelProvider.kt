/*
 * Supplies the LoginViewModel for a given store owner by passing the optional qualifier and
 * parameters through to g0_2.n; LoginFragment calls it with null for both.
 */
package id.fendador.feature_installer.ui.login

import androidx.lifecycle.ViewModelStoreOwner
import com.valdevel.feature_user.ui.login.LoginViewModel
import injection.ViewModelQualifier
import kotlinx.coroutines.g0_2

class LoginViewModelProvider(
    private val owner: ViewModelStoreOwner, private val qualifier: ViewModelQualifier?, private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> LoginViewModel {
    override fun invoke() = g0_2.n(owner, qualifier, LoginViewModel::class, parameters)
}
