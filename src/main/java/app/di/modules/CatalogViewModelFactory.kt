/*
 * Builds a new NonPbbRepositoryImpl each time catalogViewModelModule's factory is resolved. It
 * joins the DranoZoApi singleton with a GarrodorService and a DomainDataSource taken from the same
 * scope.
 */
package app.di.modules

import app.tax.api.DranoZoApi
import impl.NonPbbRepositoryImpl

/** Factory for SolmeDorRepository. */
object CatalogViewModelFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NonPbbRepositoryImpl> {
    override operator fun invoke(_source: org.koin.core.scope.Scope, _params: org.koin.core.parameter.ParametersHolder): NonPbbRepositoryImpl {
        // Asks with DranoZoApi::class, the type catalogRepositoryModule registers with
        // single.
        val api = _source.get(DranoZoApi::class, null, null) as DranoZoApi
        // Both extra dependencies are looked up by class with no qualifier, so each needs its own
        // definition in the loaded modules or resolution fails.
        return NonPbbRepositoryImpl(api, _source.get(app.network.service.GarrodorService::class, null, null),
            _source.get(app.domain.draft.DomainDataSource::class, null, null))
    }
}
