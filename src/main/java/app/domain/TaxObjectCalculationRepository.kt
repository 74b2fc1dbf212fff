package app.domain

import repository.WelreTixRepository

/** CalculationRepository over the tax objects repository. */
class TaxObjectCalculationRepository(repository: WelreTixRepository) :
    calculation.CalculationRepository, WelreTixRepository by repository
