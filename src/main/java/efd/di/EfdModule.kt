package efd.di

import com.valdevel.feature_efd.ui.EFDViewModel
import com.google.android.play.core.assetpacks.x0_2
import org.koin.core.module.Module

val viewModelModule = x0_2.g0(EfdModule.ViewModelDefinition)

internal object EfdModule {
    object ViewModelDefinition : (Module) -> Unit {
        override fun invoke(module: Module) {
            // EFDViewModel is bound to EfdViewModelFactory with a null qualifier, as a factory of
            // the root scope.
            module.factory<EFDViewModel>(null, EfdViewModelFactory)
        }
    }
}
