package co.id.valdevel.domain_garrodor.data

/** A department (OPD) of a regency or city. */
data class OpdDomainDao(
    var opdKabupatenKotaId: Int = 0,
    var opdKabupatenKotaName: String? = null,
    var kabupatenKotaId: String? = null,
    var parentId: Int? = null
)
