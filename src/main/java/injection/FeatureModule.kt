package injection

object FeatureModule {
  val module: org.koin.core.module.Module = org.koin.dsl.module(
      createdAtStart = false,
      moduleDeclaration = Definitions
    )

  internal object Definitions : (org.koin.core.module.Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {
      // Factory: every WelreTixRepository request builds a new SmartgovLiteRepository through
      // ServiceFactory.
      module.factory<com.valdevel.feature_tax_object.domain.WelreTixRepository>(qualifier = null, definition = ServiceFactory)
    }
  }
}
