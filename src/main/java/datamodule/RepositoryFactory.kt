package datamodule

object RepositoryFactory : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> allato.AllaToApiImpl {
  override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): allato.AllaToApiImpl {
  		// Needs a DomainDataSource binding; each call builds a new AllaToApiImpl.
  		return allato.AllaToApiImpl(scope.get<app.domain.draft.DomainDataSource>());
  }
}
