package app.api

/** Codes of the tax API as the service requests read them. */
object ApiConstants {
    /** A tax object's verificationStatus once the tax office verified the user's access. */
    const val verifiedStatus = 1

    /** Which bill a payment inquiry is for (its pass_parent). */
    const val PAYMENT_TYPE_PBB = 1
    const val PAYMENT_TYPE_NON_PBB = 2

    /** The bill inquiry's types: PBB (a year's bill, by NOP) and non-PBB (its typeOp, a tax object's bills). */
    const val TYPE_DEFAULT = config.Constants.TAX_TYPE_PBB
    const val TYPE_SPECIFIC = "2"

    /** A month's report (SPTPD) status: sent and waiting (0), verified, paid. */
    const val STATUS_REPORTED = 0
    const val STATUS_VERIFIED = api.ApiConstants.STATUS_VERIFIED
    const val STATUS_PAID = api.ApiConstants.STATUS_PAID
}
