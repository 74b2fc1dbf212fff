package app.ticket

/** The kinds of service a ticket belongs to, as the ticket detail tells them apart. */
object TicketConstants {
    /** jenisLayanan of a queue booking (a slot on a day, with a QR ticket). */
    const val SERVICE_TYPE_QUEUE = 2

    /** categoryType of a service that is one step of a chain of services. */
    const val CATEGORY_TYPE_CHAIN = 2
}
