/*
 * Koin definition that ignores its parameters and builds a DraftRepository around the scope's
 * UserApi, exposed as ReportDraftRepository.
 */
package modules

import data.datasource.LocalDataSource as DraftRepository
import data.source.AuthSource as ReportDraftRepository
import network.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DraftRepositoryFactory: Function2<Scope, ParametersHolder, ReportDraftRepository> = { scope, _ ->
    DraftRepository(scope.get<UserApi>())
}
