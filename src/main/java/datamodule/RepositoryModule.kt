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
    }
  }
}
