package constants

/** The Nagari screen's names for which bill it was opened for (pass_parent) and the inquiry's tax code. */
object PaymentConstants {
    const val FIRST_PARENT = ApiConstants.PARENT_TYPE_SECOND
    const val SECOND_PARENT = ApiConstants.PARENT_TYPE_FIRST
    const val THIRD_PARENT = ApiConstants.PARENT_TYPE_THIRD
    const val FIRST_TAX_TYPE = ApiConstants.DEFAULT_PAYMENT_TYPE
    const val SECOND_TAX_TYPE = ApiConstants.PAYMENT_TYPE_FIRST
    const val THIRD_TAX_TYPE = ApiConstants.PAYMENT_TYPE_THIRD
}
