package constants

/** A bill's or QRIS invoice's status as the payment server writes it (statusTagihan). */
object InvoiceStatus {
    const val STATUS_ACTIVE = "AKTIF"
    const val STATUS_UNPAID = "BELUM LUNAS"
    const val STATUS_PAID = "LUNAS"
    const val STATUS_EXPIRED = "KEDALUWARSA"
    const val STATUS_SETTLED = "SETTLED"

    // The same statuses under the names other banks' screens use.
    const val PAID_OFF = STATUS_PAID
    const val STATUS_PAID_OFF = STATUS_PAID
    const val UNPAID = STATUS_UNPAID
    const val PENDING = "PENDING"
    const val STATUS_PENDING = PENDING
    const val STATUS_WAITING = PENDING
    const val EXPIRED = STATUS_EXPIRED
    const val PAID = STATUS_SETTLED
}
