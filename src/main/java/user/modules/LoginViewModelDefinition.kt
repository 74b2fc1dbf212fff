package user.modules

import com.valdevel.feature_user.ui.login.LoginViewModel
import domain.repository.DomainRepository
import pi.g_2

object LoginViewModelDefinition : (g_2, mi.a_2) -> LoginViewModel {
    /**
     * The resolved value is cast to DomainRepository, and any other type throws
     * ClassCastException.
     */
    override fun invoke(scope: g_2, parameters: mi.a_2): LoginViewModel = LoginViewModel(scope.a(null, DomainRepository::class, null) as DomainRepository)
}
