package co.id.valdevel.data_garrodor.data

/** A draft's own data (DraftDomainDao.data as JSON): the chain it continues, if any. */
data class DraftGarrodorDao(
    var prevTicketId: String? = null,
    var chainId: Int? = null
)
