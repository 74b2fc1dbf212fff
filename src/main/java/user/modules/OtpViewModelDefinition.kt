package user.modules

import com.valdevel.feature_user.ui.otp.OtpViewModel
import domain.repository.DomainRepository
import pi.g_2

object OtpViewModelDefinition : (g_2, mi.a_2) -> OtpViewModel {
    /**
     * Needs only DomainRepository, and a wrongly typed result throws ClassCastException at the
     * cast.
     */
    override fun invoke(scope: g_2, parameters: mi.a_2): OtpViewModel = OtpViewModel(scope.a(null, DomainRepository::class, null) as DomainRepository)
}
