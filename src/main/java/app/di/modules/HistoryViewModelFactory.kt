package app.di.modules

import app.tax.api.WelreTixApi
import impl.TaxObjectRepositoryImpl

/** Factory for WelreTixRepository. */
object HistoryViewModelFactory : kotlin.jvm.functions.Function2<pi.g_2, mi.a_2, TaxObjectRepositoryImpl> {
    override operator fun invoke(_source: pi.g_2, _params: mi.a_2): TaxObjectRepositoryImpl {
        // Asks with WelreTixApi::class, the type historyRepositoryModule registers with single,
        // never DranoZoApi.
        val api = _source.a(null, WelreTixApi::class, null) as WelreTixApi
        return TaxObjectRepositoryImpl(api)
    }
}
