package constants

/** A bill's or QRIS invoice's status as the payment server writes it (statusTagihan). */
object InvoiceStatus {
    const val STATUS_ACTIVE = "AKTIF"
    const val STATUS_UNPAID = "BELUM LUNAS"
    const val STATUS_PAID = "LUNAS"
    const val STATUS_EXPIRED = "KEDALUWARSA"
    const val STATUS_SETTLED = "SETTLED"
}
