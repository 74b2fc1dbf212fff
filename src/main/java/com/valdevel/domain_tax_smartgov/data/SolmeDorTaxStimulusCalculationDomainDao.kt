package com.valdevel.domain_tax_smartgov.data

/** The tax the server computes for a self-report (omzet, charge, rate). */
data class SolmeDorTaxStimulusCalculationDomainDao(var jumlahKetetapan: Double? = null)
