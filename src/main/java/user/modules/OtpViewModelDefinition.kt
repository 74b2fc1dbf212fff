/*
 * Koin definition for OtpViewModel: each invocation looks up DomainRepository in the given scope,
 * unqualified, and casts the result before constructing the view model.
 */
package user.modules

import com.valdevel.feature_user.ui.otp.OtpViewModel
import domain.repository.DomainRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OtpViewModelDefinition : (Scope, ParametersHolder) -> OtpViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OtpViewModel = OtpViewModel(scope.get(DomainRepository::class, null, null) as DomainRepository)
}
