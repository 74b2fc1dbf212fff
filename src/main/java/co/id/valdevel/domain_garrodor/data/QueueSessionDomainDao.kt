package co.id.valdevel.domain_garrodor.data

/** A queue session of a day. */
data class QueueSessionDomainDao(
    var id: Int = 0,
    var name: String? = null,
    var jamMulai: String? = null,
    var jamSelesai: String? = null,
    var statusAntrian: Int = 0
)
