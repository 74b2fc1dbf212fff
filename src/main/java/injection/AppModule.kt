package injection

object AppModule {
  val module: org.koin.core.module.Module = org.koin.dsl.module(
      createdAtStart = false,
      moduleDeclaration = Definitions
    )

  internal object Definitions : (org.koin.core.module.Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {
      // Single: one GarrodorService per container, built on first request, not at start.
      module.single(qualifier = null, createdAtStart = false, definition = RegistryDefinition)
    }
  }
}
