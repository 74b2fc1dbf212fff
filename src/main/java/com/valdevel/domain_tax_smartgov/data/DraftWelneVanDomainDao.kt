package com.valdevel.domain_tax_smartgov.data

/** A saved draft of a PBB service request. */
data class DraftWelneVanDomainDao(var id: Long? = null, var serviceId: Int? = null, var data: String? = null)
