package api

/** Codes of the tax API: report statuses, tax kinds, inquiry types, request form values. */
object ApiConstants {
    /** A report (SPTPD) month: 0 = waiting for verification. */
    const val STATUS_UNREPORTED = 1
    const val STATUS_RETURNED = 2
    const val STATUS_VERIFIED = 3
    const val STATUS_BILLED = 4
    const val STATUS_PAID = 5

    const val TAX_CODE_HOTEL = "01"
    const val TAX_CODE_RESTAURANT = "02"
    const val TAX_CODE_ENTERTAINMENT = "03"

    /** Tax kinds paid without a monthly report (as assessed: advertisement, groundwater). */
    const val TAX_CODE_WITHOUT_REPORT = "04"
    const val TAX_CODE_WITHOUT_REPORT_SECONDARY = "08"
    const val NO_REPORT_TAX_CODE = TAX_CODE_WITHOUT_REPORT
    const val NO_REPORT_TAX_CODE_OTHER = TAX_CODE_WITHOUT_REPORT_SECONDARY

    /** With e-filing on, this kind lists reports from 2024, the others up to 2023. */
    const val YEAR_FILTER_TAX_CODE = TAX_CODE_RESTAURANT

    /** Inquiry type of non-PBB bills. */
    const val TYPE_NON_PBB = "2"

    /** The source a bill is re-inquired from (the tax object's detail). */
    const val INQUIRY_SOURCE = 2

    const val VALUE_NAME_PATUNG = "PATUNG"
    const val VALUE_GIMB = "GIMB"
}
