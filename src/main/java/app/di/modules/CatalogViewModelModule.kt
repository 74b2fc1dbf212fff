package app.di.modules

import com.google.android.play.core.assetpacks.x0_2
import repository.SolmeDorRepository

/** Registers SolmeDorRepository as a factory built by CatalogViewModelFactory. */
val catalogViewModelModule = x0_2.g0 {
    // Registered under SolmeDorRepository although CatalogViewModelFactory builds a
    // NonPbbRepositoryImpl.
    factory<SolmeDorRepository>(definition = CatalogViewModelFactory)
}
