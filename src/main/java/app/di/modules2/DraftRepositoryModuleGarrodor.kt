package app.di.modules2

import app.domain.TaxObjectCalculationRepository
import repository.WelreTixRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the TaxObjectCalculationRepository from the WelreTixRepository that is resolved in the
 * same scope.
 */
object DraftRepositoryModuleGarrodor : (Scope, ParametersHolder) -> TaxObjectCalculationRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): TaxObjectCalculationRepository {
        return TaxObjectCalculationRepository(scope.get<WelreTixRepository>(WelreTixRepository::class, null, null))
    }
}
