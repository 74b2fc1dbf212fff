package app.domain

/** The repository the DI module binds TaxObjectCalculationRepository as. */
typealias CalculationRepository = calculation.CalculationRepository
