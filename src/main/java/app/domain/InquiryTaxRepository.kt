package app.domain

import repository.InquiryRepository

/** TaxRepository over the bill inquiry repository. */
class InquiryTaxRepository(repository: InquiryRepository) : InquiryRepository by repository
