package config

/** The tax the PBB service screens ask about: PBB, code 10 of the revenue/tax/10/... paths. */
object TaxConfig {
    const val taxId = 10
}
