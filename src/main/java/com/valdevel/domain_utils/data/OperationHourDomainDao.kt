package com.valdevel.domain_utils.data

/** The opening hours of a service on one day. */
data class OperationHourDomainDao(var hari: String? = null, var jamBuka: String? = null, var jamTutup: String? = null)
