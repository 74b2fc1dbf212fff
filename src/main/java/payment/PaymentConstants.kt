package payment

/** The payment type and group that the bill inquiry hands to the payment detail. */
object PaymentConstants {
    const val DEFAULT_PAYMENT_TYPE = 2
    const val NON_PBB_PAYMENT_TYPE = 1
    const val DEFAULT_PAYMENT_GROUP = 0
    const val NON_PBB_PAYMENT_GROUP = 1
    const val SPECIAL_PAYMENT_GROUP = 2
    const val SPECIAL_TAX_NAME = "Pajak Air Tanah"
    const val SPECIAL_TAX_NAME_ALT = "Pajak Mineral Bukan Logam dan Batuan"
}
