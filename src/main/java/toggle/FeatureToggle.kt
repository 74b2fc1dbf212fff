package toggle

import config.AppConstants

/** The monthly report's switches: modules of the chosen local government (app.feature.FeatureToggle). */
object FeatureToggle {
    fun isEnabled(code: String?): Boolean = app.feature.FeatureToggle.isEnabled(code)

    /** Amounts are typed with "," as the decimal separator. */
    fun isDecimalInputEnabled(): Boolean = isEnabled(AppConstants.FEATURE_TOGGLE_DECIMAL_INPUT)

    /** The report also asks for the service charge. */
    fun isAdvancedReportEnabled(): Boolean = isEnabled(AppConstants.FEATURE_TOGGLE_ADVANCED_REPORT)
}
