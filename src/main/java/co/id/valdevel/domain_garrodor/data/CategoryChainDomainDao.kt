package co.id.valdevel.domain_garrodor.data

/** A service that may follow the ticket's service in its chain. */
data class CategoryChainDomainDao(
    var ticketCategoryId: Int = 0,
    var name: String? = null
)
