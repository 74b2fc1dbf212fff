package app.viewmodel

import app.network.ServerSettings
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one HTTP client and Retrofit of the app. Every API names its full URL (@Url), so the base
 * URL is only Retrofit's required default: the server setting.
 */
val networkModule = module {
    single { Gson() }
    single { OkHttpClient.Builder().build() }
    single<Retrofit> {
        Retrofit.Builder()
            .baseUrl(ServerSettings.baseUrl())
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
}

val baseModules: List<Module> = listOf(
    networkModule,
    modules.taxModule,
)

val featureModules: List<Module> = listOf(
    app.di.utils.UtilsModule.module,
    user.modules.module,
    // EFD and form builder: the merchant picker's view model, the area options, and the tax APIs
    // and repositories below them.
    efd.di.viewModelModule,
    app.di.EfdModule.module,
    app.di.EfdDataModule.module,
    // The domain wrappers wrap the repositories bound below (bound after them, the implementations
    // win the InquiryRepository and SolmeDorRepository keys, which the wrappers themselves resolve).
    app.di.modules2.DraftRepositoryDefinitionGarrodor.definition,
    app.di.modules2.DraftRepositoryDefinition.definition,
    app.di.modules2.DraftGarrodorDaoDefinition.definition,
    app.di.modules.historyRepositoryModule,
    app.di.modules.historyViewModelModule,
    app.di.modules.accountRepositoryModule,
    app.di.modules.accountViewModelModule,
    app.di.modules.catalogRepositoryModule,
    app.di.modules.catalogViewModelModule,
    // The tax screens' view models (tax objects, reports, PBB, payment).
    welretix.modules.module,
    // The banks' payment invoices (QRIS, virtual account).
    payment.bankRepositoryModule,
    app.di.modules3.ModuleHolder.dataModule,
    // The user's favourites (AllaToApi over the ticket API's DomainDataSource).
    datamodule.RepositoryModule.module,
    // The user and sign-in sources over UserApi, under their interfaces.
    modules.reportModule,
)

val appModules: List<Module> = listOf(
    injection.AppModule.module,
    // The ticket repository as the first commit defines it (after AppModule, so its definition wins).
    injection.FeatureModule.module,
    app.di.service.serviceModule,
    app.di.camera.cameraExpertModule,
)
