package com.valdevel.domain_tax_smartgov.data

/** A PBB service type. */
data class JenisPelayananDomainDao(
    var id: Int? = null,
    var kodeJenisPelayanan: String? = null,
    var namaJenisPelayanan: String? = null,
    var tiketKategoriId: Int? = null,
)
