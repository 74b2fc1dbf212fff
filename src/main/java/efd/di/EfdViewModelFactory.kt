package efd.di

import com.valdevel.feature_efd.ui.EFDViewModel
import mi.a_2
import pi.g_2
import calculation.CalculationRepository

/**
 * Builds each EFDViewModel from scope, and the parameters argument is never read.
 */
internal object EfdViewModelFactory : (g_2, a_2) -> EFDViewModel {
    override fun invoke(
        scope: g_2,
        parameters: a_2,
    ): EFDViewModel =
        EFDViewModel(
            scope.a(
                null,
                CalculationRepository::class,
                null,
            ) as CalculationRepository,
        )
}
