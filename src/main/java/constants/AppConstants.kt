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
}
