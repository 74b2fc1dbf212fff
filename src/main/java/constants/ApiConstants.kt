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
    // The same under the names other banks' screens use: the primary parent is a regional tax bill.
    const val PARENT_PRIMARY = PARENT_TYPE_SECOND
    const val PARENT_SECONDARY = PARENT_TYPE_FIRST
    const val PARENT_TERTIARY = PARENT_TYPE_THIRD
    const val TAX_TYPE_PRIMARY = DEFAULT_PAYMENT_TYPE
    const val TAX_TYPE_SECONDARY = PAYMENT_TYPE_FIRST
    const val TAX_TYPE_TERTIARY = PAYMENT_TYPE_THIRD
    const val INQUIRY_TYPE_PRIMARY = DEFAULT_PAYMENT_TYPE
    const val INQUIRY_TYPE_SECONDARY = PAYMENT_TYPE_FIRST
    const val INQUIRY_TYPE_TERTIARY = PAYMENT_TYPE_THIRD
    const val GOVT_PRIMARY = DEFAULT_PAYMENT_TYPE
    const val GOVT_SECONDARY = PAYMENT_TYPE_FIRST
    const val GOVT_TERTIARY = PAYMENT_TYPE_THIRD
    const val PASS_PARENT_PRIMARY = PARENT_TYPE_FIRST
    const val PASS_PARENT_EXCLUDED = PARENT_TYPE_SECOND
    const val PASS_PARENT_SECONDARY = PARENT_TYPE_THIRD
    const val PRIMARY_TAX_TYPE = PAYMENT_TYPE_FIRST
    const val DEFAULT_TAX_TYPE = DEFAULT_PAYMENT_TYPE
    const val SECONDARY_TAX_TYPE = PAYMENT_TYPE_THIRD
    // The same under the Lampung screen's names: pass_parent by bill kind, and the inquiry's tax code.
    const val TYPE_PBB = PARENT_TYPE_FIRST
    const val TYPE_REGIONAL_TAX = PARENT_TYPE_SECOND
    const val TYPE_BPHTB = PARENT_TYPE_THIRD
    const val CODE_PBB = PAYMENT_TYPE_FIRST
    const val CODE_REGIONAL_TAX = DEFAULT_PAYMENT_TYPE
    const val CODE_BPHTB = PAYMENT_TYPE_THIRD
}
