package app.di.modules

import app.tax.api.WelreTixApi
import com.google.android.play.core.assetpacks.x0_2

/** Registers WelreTixApi as a singleton resolved by HistoryResolver. */
val historyRepositoryModule = x0_2.g0 {
    // Keyed by WelreTixApi, the class HistoryViewModelFactory passes for its api.
    single<WelreTixApi>(definition = HistoryResolver)
}
