package com.valdevel.domain_tax_smartgov.data

/** A payment invoice created for a bill. */
data class InvoiceDomainDao(
    var nomorTagihan: String? = null,
    var nomorInvoice: String? = null,
    var totalTagihan: Double? = null,
    var expiredDate: String? = null,
)
