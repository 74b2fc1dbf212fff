package app.di.modules

import app.tax.api.RenvaNiaApi
import impl.InquiryRepositoryImpl

/** Factory for InquiryRepository. */
object AccountViewModelFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, InquiryRepositoryImpl> {
    override operator fun invoke(_source: org.koin.core.scope.Scope, _params: org.koin.core.parameter.ParametersHolder): InquiryRepositoryImpl {
        // Asks with RenvaNiaApi::class, the type accountRepositoryModule registers with single.
        val api = _source.get(RenvaNiaApi::class, null, null) as RenvaNiaApi
        return InquiryRepositoryImpl(api)
    }
}
