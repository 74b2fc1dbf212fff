/*
 * Builds an InquiryTaxRepository around the InquiryRepository resolved from the calling scope,
 * with no qualifier or parameters. Koin throws here if no InquiryRepository is bound.
 */
package app.di.modules2

import app.domain.InquiryTaxRepository
import repository.InquiryRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DraftRepositoryModule : (Scope, ParametersHolder) -> InquiryTaxRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): InquiryTaxRepository {
        return InquiryTaxRepository(scope.get<InquiryRepository>(InquiryRepository::class, null, null))
    }
}
