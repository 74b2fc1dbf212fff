package injection

object ServiceFactory : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> app.cache2.SmartgovLiteRepository {
  override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): app.cache2.SmartgovLiteRepository {
  		// Both GarrodorService and AreaFormApi must be resolvable in this scope, or get throws.
  		return app.cache2.SmartgovLiteRepository(scope.get<app.network.service.GarrodorService>(), scope.get<networking.AreaFormApi>());
  }
}
