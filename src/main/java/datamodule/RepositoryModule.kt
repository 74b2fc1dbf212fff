package datamodule

import allato.AllaToApi

object RepositoryModule {
  val module: org.koin.core.module.Module = org.koin.dsl.module(
      createdAtStart = false,
      moduleDeclaration = Definitions
    )

  internal object Definitions : (org.koin.core.module.Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {
      // Bound under AllaToApi, so callers must request the interface, not
      // AllaToApiImpl.
      module.factory<AllaToApi>(qualifier = null, definition = RepositoryFactory)
      // The favourites and drafts of the ticket API, which AllaToApiImpl hands every call on to.
      module.factory<app.domain.draft.DomainDataSource> {
        app.domain.draft.DomainDataSourceImpl(get<retrofit2.Retrofit>().create(app.domain.draft.FavoriteService::class.java))
      }
    }
  }
}
