package user.modules

import com.valdevel.feature_user.ui.login.LoginViewModel
import com.valdevel.feature_user.ui.otp.OtpViewModel
import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import com.valdevel.data_common.database.CommonDatabase
import com.valdevel.feature_user.ui.profile.ProfileViewModel
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DomainRepository
import network.api.UserApi
import org.koin.core.module.Module

// Registers the user view models as factories in the root scope.
object UserModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factory<LoginViewModel>(null, LoginViewModelDefinition)
        module.factory<RegistrationViewModel>(null, RegistrationViewModelDefinition)
        module.factory<OtpViewModel>(null, OtpViewModelDefinition)
        // The profile screens' view model and what the repository and it are built from.
        module.factory { ProfileViewModel(get<DomainRepository>()) }
        module.factory { RemoteDataSource(get<UserApi>()) }
        module.factory { LocalDataSource(get<UserApi>()) }
        module.single { CommonDatabase() }
    }
}
