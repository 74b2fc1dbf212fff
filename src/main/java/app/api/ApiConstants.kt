package app.api

/** Codes of the tax API as the service requests read them. */
object ApiConstants {
    /** A tax object's verificationStatus once the tax office verified the user's access. */
    const val verifiedStatus = 1

    /** Which bill a payment inquiry is for (its pass_parent). */
    const val PAYMENT_TYPE_PBB = 1
    const val PAYMENT_TYPE_NON_PBB = 2
}
