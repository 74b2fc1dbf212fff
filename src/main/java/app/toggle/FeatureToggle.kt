package app.toggle

import com.valdevel.core.utils.LocalGovtDomainDao

/** The chosen local government's switches (see app.feature.FeatureToggle). */
object FeatureToggle {
    /** The local government the user works in (SELECTED_AREA). */
    fun currentUser(): LocalGovtDomainDao = app.feature.FeatureToggle.localGovt()!!

    fun isEnabled(code: String?): Boolean = app.feature.FeatureToggle.isEnabled(code)

    /** The two build kinds whose bill lists show the newest tax year first (see v4.FeatureToggle). */
    fun isFeatureToggleEnabled(): Boolean = v4.FeatureToggle.isRegencyBuild()

    fun isAlternateToggleEnabled(): Boolean = v4.FeatureToggle.isCityBuild()
}
