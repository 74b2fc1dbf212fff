package repository

/** The tax objects repository, as the view models name it. */
typealias CalculationRepository = WelreTixRepository

/** The non-PBB report repository, as the view models name it. */
typealias TaxRepository2 = SolmeDorRepository
