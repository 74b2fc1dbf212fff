package user.modules

import com.valdevel.feature_user.ui.login.LoginViewModel
import com.valdevel.feature_user.ui.otp.OtpViewModel
import com.valdevel.feature_user.ui.registration.RegistrationViewModel
import com.google.android.play.core.assetpacks.x0_2
import com.valdevel.data_common.database.CommonDatabase
import com.valdevel.feature_user.ui.profile.ProfileViewModel
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DomainRepository
import network.api.UserApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

// Registers the user view models as factories in the root scope.
object UserModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        // One scope for all three entries, used directly and inside x0_2.T.
        val rootScope = ScopeRegistry.rootScopeQualifier
        // Same two-line pattern as the tax object module. Each pair must refer only to its own
        // variable.
        val login = BeanDefinition(rootScope, LoginViewModel::class, null, LoginViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(login).also { module.saveMapping(x0_2.T(login.primaryType, null, rootScope), it, false) })
        val registration = BeanDefinition(rootScope, RegistrationViewModel::class, null, RegistrationViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(registration).also { module.saveMapping(x0_2.T(registration.primaryType, null, rootScope), it, false) })
        val otp = BeanDefinition(rootScope, OtpViewModel::class, null, OtpViewModelDefinition, Kind.Factory, emptyList())
        Pair(module, FactoryInstanceFactory(otp).also { module.saveMapping(x0_2.T(otp.primaryType, null, rootScope), it, false) })
        // The profile screens' view model and what the repository and it are built from.
        module.factory(null, { scope, _ -> ProfileViewModel(scope.get(DomainRepository::class, null, null)) })
        module.factory(null, { scope, _ -> RemoteDataSource(scope.get(UserApi::class, null, null)) })
        module.factory(null, { scope, _ -> LocalDataSource(scope.get(UserApi::class, null, null)) })
        module.single(null, false, { _, _ -> CommonDatabase() })
    }
}
