package app.feature

import android.text.TextUtils
import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao

/** Switches that follow the chosen local government (SELECTED_AREA) and its modules. */
object FeatureToggle {

    /** The chosen local government, or null when none is stored or it does not parse. */
    fun localGovt(): LocalGovtDomainDao? {
        val area = PreferenceStore.getString("SELECTED_AREA")
        if (TextUtils.isEmpty(area)) return null
        return try {
            ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, area)
        } catch (e: Exception) {
            null
        }
    }

    fun getLocalGovt(): LocalGovtDomainDao? = localGovt()

    /** Whether the chosen local government has switched on the module with this code. */
    fun isEnabled(code: String?): Boolean =
        localGovt()?.applicationModules?.any { it.code == code } == true

    /** Whether the chosen local government has any modules, so its tax menu follows them. */
    fun isLocalGovtEnabled(): Boolean = localGovt()?.applicationModules?.isNotEmpty() == true

    /** The regional licence that unlocks the tax menus can't be had here: they stay locked. */
    fun isLocked(): Boolean = true

    /** This build cuts long tax menus to seven entries and a "more" entry. */
    fun isFullMenu(): Boolean = false

    /** Bogor has its own request-services screen. */
    fun isBogor(): Boolean = "${localGovt()?.name}".contains("Bogor", true)
}
