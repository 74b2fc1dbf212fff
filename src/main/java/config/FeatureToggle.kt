package config

import com.valdevel.core.utils.LocalGovtDomainDao

/** The local-government switches under the name some screens use (see app.feature.FeatureToggle). */
object FeatureToggle {
    fun getSelectedLocalGovt(): LocalGovtDomainDao? = app.feature.FeatureToggle.localGovt()

    fun isBogorEnabled(): Boolean = app.feature.FeatureToggle.isBogor()

    /** Whether the chosen local government is this one and has modules switched on. */
    fun isEnabledFor(kabupatenKotaId: Int): Boolean =
        getSelectedLocalGovt()?.kabupatenKotaId == kabupatenKotaId && app.feature.FeatureToggle.isLocalGovtEnabled()
}
