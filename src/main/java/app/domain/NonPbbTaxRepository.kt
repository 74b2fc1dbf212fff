package app.domain

import repository.SolmeDorRepository

/** TaxRepository2 over the non-PBB report repository. */
class NonPbbTaxRepository(repository: SolmeDorRepository) : SolmeDorRepository by repository
