package co.id.valdevel.domain_garrodor.data

/** A day of the queue calendar; status 1 when it can be booked. */
data class QueueDaysDomainDao(
    var fullDate: String? = null,
    var status: Int = 0
)
