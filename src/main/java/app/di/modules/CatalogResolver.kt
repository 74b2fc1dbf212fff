/*
 * Builds the DranoZoApi client for Koin by taking the scope's Retrofit and letting it create an
 * implementation of the interface.
 */
package app.di.modules

import app.tax.api.DranoZoApi
import retrofit2.Retrofit

/** Resolver for DranoZoApi. */
object CatalogResolver : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, app.tax.api.DranoZoApi> {
    /**
     * Needs a Retrofit definition in the loaded modules, or this lookup fails.
     */
    override operator fun invoke(_source: org.koin.core.scope.Scope, _params: org.koin.core.parameter.ParametersHolder): app.tax.api.DranoZoApi =
        (_source.get(Retrofit::class, null, null) as Retrofit).create(DranoZoApi::class.java) as DranoZoApi
}
