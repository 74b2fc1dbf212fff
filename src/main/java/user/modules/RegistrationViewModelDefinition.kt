package user.modules

import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import domain.repository.DomainRepository
import pi.g_2

object RegistrationViewModelDefinition : (g_2, mi.a_2) -> RegistrationViewModel {
    /**
     * Same single dependency as login. A result of another type fails the cast with
     * ClassCastException.
     */
    override fun invoke(scope: g_2, parameters: mi.a_2): RegistrationViewModel = RegistrationViewModel(scope.a(null, DomainRepository::class, null) as DomainRepository)
}
