package app.di.modules

import com.google.android.play.core.assetpacks.x0_2
import repository.InquiryRepository

/** Registers InquiryRepository as a factory built by AccountViewModelFactory. */
val accountViewModelModule = x0_2.g0 {
    // Registered under InquiryRepository although AccountViewModelFactory builds an
    // InquiryRepositoryImpl.
    factory<InquiryRepository>(definition = AccountViewModelFactory)
}
