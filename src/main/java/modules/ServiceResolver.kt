/*
 * Koin definition that ignores its parameters and builds UserApi as a proxy from the scope's
 * Retrofit.
 */
package modules

import network.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

val serviceResolverFactory: Function2<Scope, ParametersHolder, UserApi> = { scope, _ ->
    scope.get<Retrofit>().create(UserApi::class.java)
}
