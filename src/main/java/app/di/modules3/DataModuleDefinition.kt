package app.di.modules3

import app.parameters.InjectionParameters
import data.datasource.LocalDataSource
import data.datasource.RemoteDataSource
import domain.repository.DelegatingDomainRepository
import source.Source

object DataModuleDefinition : (Source, InjectionParameters) -> DelegatingDomainRepository {
    override fun invoke(
        scope: Source,
        parameters: InjectionParameters
    ): DelegatingDomainRepository {
        return DelegatingDomainRepository(
            scope.get(
                null,
                RemoteDataSource::class,
                null,
            ) as RemoteDataSource,
            scope.get(null, LocalDataSource::class, null) as LocalDataSource
        )
    }

}
