package app.domain

/** The bill inquiry repository, under the name the DI module binds it as. */
typealias TaxRepository = repository.InquiryRepository

/** The non-PBB report repository, under the name the DI module binds it as. */
typealias TaxRepository2 = repository.SolmeDorRepository
