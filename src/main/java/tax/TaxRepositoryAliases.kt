package tax

/** The tax objects repository, as the view models name it. */
typealias CalculationRepository = repository.WelreTixRepository

/** The bill inquiry repository, as the view models name it. */
typealias TaxRepository = repository.InquiryRepository
