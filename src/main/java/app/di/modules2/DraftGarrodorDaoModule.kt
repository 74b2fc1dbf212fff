package app.di.modules2

import app.domain.NonPbbTaxRepository
import repository.SolmeDorRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the NonPbbTaxRepository from the SolmeDorRepository that is resolved in the same scope.
 */
object DraftGarrodorDaoModule : (Scope, ParametersHolder) -> NonPbbTaxRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): NonPbbTaxRepository {
        return NonPbbTaxRepository(scope.get<SolmeDorRepository>(SolmeDorRepository::class, null, null))
    }
}
