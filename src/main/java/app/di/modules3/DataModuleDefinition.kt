/*
 * Builds a DelegatingDomainRepository for Koin from a scope by looking up a RemoteDataSource and a
 * LocalDataSource there by class, with no qualifier, and passing both to its constructor; the
 * parameters are not read.
 */
package app.di.modules3

import org.koin.core.parameter.ParametersHolder
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DelegatingDomainRepository
import org.koin.core.scope.Scope

object DataModuleDefinition : (Scope, ParametersHolder) -> DelegatingDomainRepository {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DelegatingDomainRepository {
        // Each lookup asks for Any and then casts, so an instance of another type bound under that
        // class fails here with ClassCastException.
        return DelegatingDomainRepository(
            scope.get<Any>(
                RemoteDataSource::class,
                null,
                null,
            ) as RemoteDataSource,
            scope.get<Any>(LocalDataSource::class, null, null) as LocalDataSource
        )
    }

}
