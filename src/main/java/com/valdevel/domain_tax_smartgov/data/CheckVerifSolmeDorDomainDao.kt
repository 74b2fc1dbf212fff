package com.valdevel.domain_tax_smartgov.data

/** Whether the user already reports for a tax object; message says why when status is true. */
data class CheckVerifSolmeDorDomainDao(var status: Boolean = false, var message: String? = null)
