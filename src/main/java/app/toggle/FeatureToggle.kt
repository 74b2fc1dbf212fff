package app.toggle

import com.valdevel.core.utils.LocalGovtDomainDao

/** The chosen local government's switches (see app.feature.FeatureToggle). */
object FeatureToggle {
    /** The local government the user works in (SELECTED_AREA). */
    fun currentUser(): LocalGovtDomainDao = app.feature.FeatureToggle.localGovt()!!

    fun isEnabled(code: String?): Boolean = app.feature.FeatureToggle.isEnabled(code)
}
