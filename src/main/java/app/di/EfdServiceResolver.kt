/*
 * Koin definition that creates AreaFormApi as a Retrofit service from the scope's unqualified
 * Retrofit instance; EfdModule keeps the result as a single.
 */
package app.di

import networking.AreaFormApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object EfdServiceResolver : Function2<Scope, ParametersHolder, AreaFormApi> {
    override fun invoke(_rootScope: Scope, it: ParametersHolder): AreaFormApi {
        return _rootScope.get<Retrofit>(Retrofit::class, null).create(AreaFormApi::class.java)
    }
}
