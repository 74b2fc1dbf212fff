package app.di.modules

import com.google.android.play.core.assetpacks.x0_2
import repository.WelreTixRepository

/** Registers WelreTixRepository as a factory built by HistoryViewModelFactory. */
val historyViewModelModule = x0_2.g0 {
    // Registered under WelreTixRepository although HistoryViewModelFactory builds a
    // TaxObjectRepositoryImpl.
    factory<WelreTixRepository>(definition = HistoryViewModelFactory)
}
