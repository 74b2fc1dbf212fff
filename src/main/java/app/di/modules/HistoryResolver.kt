/*
 * Builds the WelreTixApi client for Koin by taking the scope's Retrofit and letting it create an
 * implementation of the interface.
 */
package app.di.modules

import app.tax.api.WelreTixApi
import retrofit2.Retrofit

/** Resolver for WelreTixApi. */
object HistoryResolver : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, app.tax.api.WelreTixApi> {
    /**
     * Needs a Retrofit definition in the loaded modules, or this lookup fails.
     */
    override operator fun invoke(_source: org.koin.core.scope.Scope, _params: org.koin.core.parameter.ParametersHolder): app.tax.api.WelreTixApi =
        (_source.get(Retrofit::class, null, null) as Retrofit).create(WelreTixApi::class.java) as WelreTixApi
}
