package com.valdevel.domain_tax_smartgov.data

/** A decision type of a PBB service request. */
data class JenisKeputusanDomainDao(
    var id: Int? = null,
    var kodeJenisKeputusan: String? = null,
    var namaJenisKeputusan: String? = null,
    var tahun: Int? = null,
    var status: Int? = null,
)
