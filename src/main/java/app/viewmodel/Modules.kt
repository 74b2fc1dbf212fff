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
)

val appModules: List<Module> = listOf(
    app.di.camera.cameraExpertModule,
)
