package app.di.modules3

import org.koin.core.parameter.ParametersHolder as InjectionParameters
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DelegatingDomainRepository
import org.koin.core.scope.Scope as Source

object DataModuleDefinition : (Source, InjectionParameters) -> DelegatingDomainRepository {
    override fun invoke(
        scope: Source,
        parameters: InjectionParameters
    ): DelegatingDomainRepository {
        return DelegatingDomainRepository(
            scope.get(
                RemoteDataSource::class,
                null,
                null,
            ) as RemoteDataSource,
            scope.get(LocalDataSource::class, null, null) as LocalDataSource
        )
    }

}
