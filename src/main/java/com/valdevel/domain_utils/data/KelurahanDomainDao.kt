package com.valdevel.domain_utils.data

/** A village (kelurahan) of a district. */
data class KelurahanDomainDao(var id: Int? = null, var kode: String? = null, var nama: String? = null) {
    override fun toString(): String = "" + nama
}
