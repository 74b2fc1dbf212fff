package co.id.valdevel.domain_garrodor.data

/** An earlier ticket of the same service chain. */
data class ChainTicketHistoryDomainDao(
    var ticketId: Int = 0,
    var ticketNumber: String? = null,
    var category: String? = null
)
