package com.valdevel.domain_tax_smartgov.data

/** One document of a tax request as the request detail lists it: its type name, file and status. */
data class SmartgovAttachmentDomainDao(
    var namaJenisLampiran: String? = null,
    var filePath: String? = null,
    var status: Int? = null
)
