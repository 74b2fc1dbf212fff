/*
 * Registers with Koin the blog API, its repository and four view models, each resolving its
 * constructor arguments from the container.
 */
package app.di.utils

import app.remote.BlogApi
import app.repository.BlogRepository
import id.fendador.feature_installer.ui.home.HomeViewModel
import app.repository.BlogRepositoryImpl
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import com.valdevel.feature_utils.ui.blog.BlogViewModel
import com.valdevel.feature_utils.ui.localGovt.LocalGovViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import retrofit2.Retrofit

/** The blog, local-government and operational-hour parts: their API, repository and view models. */
object UtilsModule {
    val module: Module = org.koin.dsl.module {
        // Needs a Retrofit definition registered elsewhere; single makes one shared API instance.
        single<BlogApi> { get<Retrofit>().create(BlogApi::class.java) }
        single<BlogRepository> { BlogRepositoryImpl(get()) }
        viewModel { BlogViewModel(get()) }
        viewModel { LocalGovViewModel(get()) }
        viewModel { OperationalHourViewModel(get()) }
        // Each of the four arguments is resolved by type when the view model is created.
        viewModel { HomeViewModel(get(), get(), get(), get()) }
    }
}
