package efd.di

import com.valdevel.feature_efd.ui.EFDViewModel
import com.google.android.play.core.assetpacks.x0_2
import fg.f_2
import gg.x_2

val viewModelModule = x0_2.g0(EfdModule.ViewModelDefinition)

internal object EfdModule {
    object ViewModelDefinition : (li.a_2) -> Unit {
        override fun invoke(module: li.a_2) {
            // EFDViewModel is bound to EfdViewModelFactory with a null qualifier, and the
            // resulting definition is passed through aa.c_2.n before f_2 receives it with the
            // module.
            ii.a_2(
                oi.c_2.f,
                EFDViewModel::class,
                null,
                EfdViewModelFactory,
                ii.c_2.Factory,
                x_2.e,
            ).let {
                aa.c_2.n(
                    it,
                    module,
                    x0_2.T(
                        it.b,
                        null,
                        oi.c_2.f,
                    ),
                    false,
                )
            }.let { f_2(module, it) }
        }
    }
}
