package co.id.valdevel.domain_garrodor.data

/** A day of the queue calendar: status 0 an open day, 1 a holiday; the chosen day is marked priorityHigh. */
data class QueueDaysDomainDao(
    var fullDate: String? = null,
    var status: Int = 0
)
