package user.modules

import com.valdevel.feature_user.ui.login.LoginViewModel
import com.valdevel.feature_user.ui.otp.OtpViewModel
import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import com.google.android.play.core.assetpacks.x0_2

// Registers the user view models as factories in the root scope.
object UserModuleDefinition : (li.a_2) -> Unit {
    override fun invoke(module: li.a_2) {
        // One scope for all three entries, used directly and inside x0_2.T.
        val rootScope = oi.c_2.f
        // Same two-line pattern as the tax object module. Each pair must refer only to its own
        // variable.
        val login = ii.a_2(rootScope, LoginViewModel::class, null, LoginViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(login, module, x0_2.T(login.b, null, rootScope), false))
        val registration = ii.a_2(rootScope, RegistrationViewModel::class, null, RegistrationViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(registration, module, x0_2.T(registration.b, null, rootScope), false))
        val otp = ii.a_2(rootScope, OtpViewModel::class, null, OtpViewModelDefinition, ii.c_2.Factory, gg.x_2.e)
        fg.f_2(module, aa.c_2.n(otp, module, x0_2.T(otp.b, null, rootScope), false))
    }
}
