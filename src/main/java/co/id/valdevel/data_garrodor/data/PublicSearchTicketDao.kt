package co.id.valdevel.data_garrodor.data

/** A ticket found by the public search, as the server sends it. */
data class PublicSearchTicketDao(
    var ticketStatus: Int = 0,
    var ticketNumber: String? = null,
    var categoryName: String? = null,
    var pemohon: String? = null,
    var createdAt: String? = null
)
