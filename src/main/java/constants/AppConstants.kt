package constants

object AppConstants {
    const val EMPTY_STRING = ""

    /** The local-government list's query when the caller gives none: every local government. */
    const val DEFAULT_QUERY = ""

    // Codes of the tax categories and application modules the home tax menu matches.
    const val PBB_BILL_CODE = "PBB_BILL"
    const val ESPPT_CODE = "ESPPT"
    const val ESPPT_CODE_ALT = "PBB_ESPPT"
    const val PBB_SERVICE_CODE = "PBB"
    const val NON_PBB_BILL_CODE = "NON_PBB_BILL"
    const val BPHTB_CODE = "BPHTB"
    const val TAX_REPORT_CODE = "SPTPD"
    const val TAX_REPORT_CODE_ALT = "LAPOR_SPTPD"
    const val REGISTRATION_KEYWORD = "Pendaftaran"

    /** The local-government list's keyword when the payment form looks up its area: all of them. */
    const val e = DEFAULT_QUERY

    // The payment detail's type and group for the form's bill: its notice (BPHTB), a year (PBB),
    // a period (non-PBB) or an NPWPD alone.
    const val s = payment.PaymentConstants.DEFAULT_PAYMENT_TYPE
    const val o = payment.PaymentConstants.DEFAULT_PAYMENT_GROUP
    const val t = payment.PaymentConstants.DEFAULT_PAYMENT_TYPE
    const val q = payment.PaymentConstants.DEFAULT_PAYMENT_GROUP
    const val u = payment.PaymentConstants.NON_PBB_PAYMENT_TYPE
    const val r = payment.PaymentConstants.NON_PBB_PAYMENT_GROUP
    const val p = payment.PaymentConstants.NON_PBB_PAYMENT_GROUP
    /** The local-government list the tax object search opens: every local government. */
    const val localGovUrl = DEFAULT_QUERY
}
