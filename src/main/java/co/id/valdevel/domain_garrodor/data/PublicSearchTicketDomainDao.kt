package co.id.valdevel.domain_garrodor.data

/** The public view of a ticket found by its number. */
data class PublicSearchTicketDomainDao(
    var ticketStatus: Int = 0,
    var ticketNumber: String? = null,
    var categoryName: String? = null,
    var pemohon: String? = null,
    var createdAt: String? = null
)
