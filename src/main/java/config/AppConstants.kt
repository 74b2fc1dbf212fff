package config

/** Module codes and payment kinds of the tax object detail and the monthly report. */
object AppConstants {
    /** Modules of the chosen local government that open the monthly self-report (SPTPD). */
    const val FEATURE_SPTPD_REPORT = app.constants.AppConstants.CODE_SPTPD
    /** With this module, a month's bill is the inquiry of the same tax period. */
    const val FEATURE_SPTPD_PERIOD = "SPTPD_PERIOD"

    /** The service (ticket category) a monthly report is sent under, and its e-filing kind. */
    const val REPORT_CATEGORY_CODE = app.constants.AppConstants.CODE_SPTPD
    const val EFILING_CATEGORY_CODE = app.constants.AppConstants.CODE_NON_PBB

    /** How a non-PBB bill is paid: after a report, or directly (tax kinds without reports). */
    const val PAYMENT_TYPE_REPORTED = 1
    const val PAYMENT_TYPE_DIRECT = 2
    const val PAYMENT_SOURCE_NON_PBB = app.api.ApiConstants.PAYMENT_TYPE_NON_PBB

    /** Modules of the monthly report: retribution objects only, the server's tax estimate, decimal amounts, the service charge. */
    const val FEATURE_TOGGLE_RETRIBUTION = "RETRIBUTION"
    const val FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION = "TAX_STIMULUS_CALCULATION"
    const val FEATURE_TOGGLE_DECIMAL_INPUT = "DECIMAL_INPUT"
    const val FEATURE_TOGGLE_ADVANCED_REPORT = "ADVANCED_REPORT"
}
