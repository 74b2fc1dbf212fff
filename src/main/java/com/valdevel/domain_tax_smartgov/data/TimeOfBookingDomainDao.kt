package com.valdevel.domain_tax_smartgov.data

/** One operational-hour slot. */
data class TimeOfBookingDomainDao(var hari: String? = null, var jamBuka: String? = null, var jamTutup: String? = null)
