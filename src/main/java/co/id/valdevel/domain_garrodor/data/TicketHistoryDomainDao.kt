package co.id.valdevel.domain_garrodor.data

/** One step of a ticket's disposition history. */
data class TicketHistoryDomainDao(
    var id: Int = 0,
    var status: Int = 0,
    var description: String? = null,
    var name: String? = null,
    var createdAt: Long = 0
)
