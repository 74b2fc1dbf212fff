package app.di.modules

import app.tax.api.DranoZoApi
import com.google.android.play.core.assetpacks.x0_2

/** Registers DranoZoApi as a singleton resolved by CatalogResolver. */
val catalogRepositoryModule = x0_2.g0 {
    // Keyed by DranoZoApi, the class CatalogViewModelFactory passes for its api.
    single<DranoZoApi>(definition = CatalogResolver)
}
