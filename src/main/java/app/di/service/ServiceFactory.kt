/*
 * Koin definition that builds a GarrodorRepositoryImpl from the LoketApiService resolved in the
 * given scope; the parameters holder is not used.
 */
package app.di.service

import api.LoketApiService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.garrodor.repository.GarrodorRepositoryImpl

object ServiceFactory : Function2<Scope, ParametersHolder, GarrodorRepositoryImpl> {

    override fun invoke(source: Scope, params: ParametersHolder): GarrodorRepositoryImpl =
        GarrodorRepositoryImpl(source.get(LoketApiService::class))
}
