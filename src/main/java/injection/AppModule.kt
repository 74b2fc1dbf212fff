package injection

import org.koin.androidx.viewmodel.dsl.viewModel

object AppModule {
  val module: org.koin.core.module.Module = org.koin.dsl.module(
      createdAtStart = false,
      moduleDeclaration = Definitions
    )

  internal object Definitions : (org.koin.core.module.Module) -> Unit {
    override fun invoke(module: org.koin.core.module.Module) {
      // Single: one GarrodorService per container, built on first request, not at start.
      module.single(qualifier = null, createdAtStart = false, definition = RegistryDefinition)
      // The ticket server's calls, the repository the ticket requests go through, and the view
      // models of the service-request screens.
      module.factory { api.LoketApiService(get()) }
      module.factory { app.cache2.SmartgovLiteRepository(get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.myrequest.MyRequestViewModel(get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.notif.NotificationViewModel(get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.publicAccess.PublicSearchTicketViewModel(get()) }
      module.viewModel { params -> com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel(params.getOrNull() ?: androidx.lifecycle.SavedStateHandle(), get(), get(), get(), get()) }
      module.viewModel { params -> com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel(params.getOrNull() ?: androidx.lifecycle.SavedStateHandle(), get(), get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.create.filter.FilterServicesViewModel(get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.favorite.FavoriteViewModel(get(), get()) }
      // The area fields of a request's drawn form (the detail's areaViewModel) take their options here.
      module.factory<feature.optiondomain.OptionDomainApi> { feature.optiondomain.OptionDomainRepository(get()) }
      module.viewModel { com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel(get()) }
    }
  }
}
