package injection

object RegistryDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> app.network.service.GarrodorService {
  override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): app.network.service.GarrodorService {
  		// Needs a Retrofit binding in the scope; Retrofit generates the GarrodorService
  		// implementation.
  		return (scope.get<retrofit2.Retrofit>()).create(app.network.service.GarrodorService::class.java);
  }
}
