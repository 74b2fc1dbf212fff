package com.valdevel.domain_utils.data

/** A district (kecamatan) of an area. */
data class KecamatanDomainDao(var id: Int? = null, var kode: String? = null, var nama: String? = null) {
    override fun toString(): String = "" + nama
}
