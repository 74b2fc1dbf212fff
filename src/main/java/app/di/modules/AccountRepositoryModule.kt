package app.di.modules

import app.tax.api.RenvaNiaApi
import com.google.android.play.core.assetpacks.x0_2

/** Registers RenvaNiaApi as a singleton resolved by AccountResolver. */
val accountRepositoryModule = x0_2.g0 {
    // Keyed by RenvaNiaApi, the class AccountViewModelFactory passes for its api.
    single<RenvaNiaApi>(definition = AccountResolver)
}
