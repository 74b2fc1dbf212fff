/*
 * Builds an EFDViewModel for Koin by resolving the CalculationRepository from the given scope with
 * no qualifier; the parameters holder passed in is not used.
 */
package efd.di

import com.valdevel.feature_efd.ui.EFDViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import calculation.CalculationRepository

internal object EfdViewModelFactory : (Scope, ParametersHolder) -> EFDViewModel {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): EFDViewModel =
        EFDViewModel(
            scope.get(
                CalculationRepository::class,
                null,
                null,
            ) as CalculationRepository,
        )
}
