package constants

/** What the tax object search does with a tapped object (its pass_data argument). */
object ApiConstants {
    const val MODE_SELECT = "select"
    const val MODE_VERIFY = "verify"
    const val MODE_ADD = "add"

    // Which bill a payment screen was opened for (pass_parent), and the tax code its inquiry asks.
    const val PARENT_TYPE_FIRST = 1
    const val PARENT_TYPE_SECOND = 2
    const val PARENT_TYPE_THIRD = 3
    const val PAYMENT_TYPE_FIRST = "1"
    const val DEFAULT_PAYMENT_TYPE = "2"
    const val PAYMENT_TYPE_THIRD = "3"
}
