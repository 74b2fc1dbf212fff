/*
 * Koin definition that builds a LoginViewModel, handing it the DomainRepository resolved from the
 * calling scope by type with no qualifier.
 */
package user.modules

import com.valdevel.feature_user.ui.login.LoginViewModel
import domain.repository.DomainRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoginViewModelDefinition : (Scope, ParametersHolder) -> LoginViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginViewModel = LoginViewModel(scope.get(DomainRepository::class, null, null) as DomainRepository)
}
