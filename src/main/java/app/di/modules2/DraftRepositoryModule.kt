package app.di.modules2

import app.domain.InquiryTaxRepository
import repository.InquiryRepository
import parameters.ParametersHolder
import scopes.Scope

/**
 * Builds the InquiryTaxRepository from the InquiryRepository that is resolved in the same scope.
 */
object DraftRepositoryModule : (Scope, ParametersHolder) -> InquiryTaxRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): InquiryTaxRepository {
        return InquiryTaxRepository(scope.get<InquiryRepository>(null, InquiryRepository::class, null))
    }
}
