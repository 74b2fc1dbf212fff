package preference

import app.dispatch.PreferenceStore

/** The settings store under the name some screens use. */
object PreferenceProvider {
    fun getString(key: String): String? = PreferenceStore.getString(key)
    fun remove(key: String) = PreferenceStore.remove(key)
}
