/*
 * Koin definition for RegistrationViewModel; UserModuleDefinition passes it to factory, so every
 * request constructs a new view model around the scope's DomainRepository.
 */
package user.modules

import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import domain.repository.DomainRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RegistrationViewModelDefinition : (Scope, ParametersHolder) -> RegistrationViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RegistrationViewModel = RegistrationViewModel(scope.get(DomainRepository::class, null, null) as DomainRepository)
}
