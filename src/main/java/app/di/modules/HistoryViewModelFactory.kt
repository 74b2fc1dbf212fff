package app.di.modules

import app.tax.api.WelreTixApi
import impl.TaxObjectRepositoryImpl

/** Factory for WelreTixRepository. */
object HistoryViewModelFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TaxObjectRepositoryImpl> {
    override operator fun invoke(_source: org.koin.core.scope.Scope, _params: org.koin.core.parameter.ParametersHolder): TaxObjectRepositoryImpl {
        // Asks with WelreTixApi::class, the type historyRepositoryModule registers with single,
        // never DranoZoApi.
        val api = _source.get(WelreTixApi::class, null, null) as WelreTixApi
        return TaxObjectRepositoryImpl(api)
    }
}
