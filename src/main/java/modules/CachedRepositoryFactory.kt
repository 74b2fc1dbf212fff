/*
 * Koin definition that ignores its parameters and builds a UserRepository around the UserApi found
 * in the scope.
 */
package modules

import data.datasource.RemoteDataSource as UserRepository
import data.source.UserSource as ReportRepository
import network.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val CachedRepositoryFactory: Function2<Scope, ParametersHolder, ReportRepository> = { scope, _ ->
    UserRepository(scope.get<UserApi>())
}
