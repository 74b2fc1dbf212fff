package app.di.modules

import app.tax.api.RenvaNiaApi
import impl.InquiryRepositoryImpl

/** Factory for InquiryRepository. */
object AccountViewModelFactory : kotlin.jvm.functions.Function2<pi.g_2, mi.a_2, InquiryRepositoryImpl> {
    override operator fun invoke(_source: pi.g_2, _params: mi.a_2): InquiryRepositoryImpl {
        // Asks with RenvaNiaApi::class, the type accountRepositoryModule registers with single.
        val api = _source.a(null, RenvaNiaApi::class, null) as RenvaNiaApi
        return InquiryRepositoryImpl(api)
    }
}
