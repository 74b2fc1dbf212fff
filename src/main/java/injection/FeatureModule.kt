package injection

object FeatureModule {
  val module: org.koin.core.module.Module = org.koin.dsl.module(
      createdAtStart = false,
      moduleDeclaration = Definitions
    )

  internal object Definitions : (org.koin.core.module.Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {
      // Factory: every SmartgovLiteRepository request builds a new one through ServiceFactory.
      module.factory<app.cache2.SmartgovLiteRepository>(qualifier = null, definition = ServiceFactory)
    }
  }
}
