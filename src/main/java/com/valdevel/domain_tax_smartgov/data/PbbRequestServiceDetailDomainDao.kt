package com.valdevel.domain_tax_smartgov.data

/** The tax object part of a PBB service request; the NOP is split 2+2+3+3+3+4+1. */
data class PbbRequestServiceDetailDomainDao(
    var kodeJenisPelayanan: String? = null,
    var namaJenisPelayanan: String? = null,
    var kodeProvinsi: String? = null,
    var kodeKabupatenKota: String? = null,
    var kodeKecamatan: String? = null,
    var kodeKelurahan: String? = null,
    var kodeBlok: String? = null,
    var nomorUrut: String? = null,
    var kodeJenisOp: String? = null,
    var tahunPajak: Int? = null,
)
