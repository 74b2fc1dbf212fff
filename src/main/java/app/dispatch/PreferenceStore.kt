package app.dispatch

import android.content.Context
import android.content.SharedPreferences
import com.valdevel.core.ValdevelApp

/**
 * The app's key-value settings (SharedPreferences). markUpdated(key) and its other names store
 * the key under itself: a flag that the data behind that key or URL has changed.
 */
object PreferenceStore {
    const val PREFS_NAME = "valdevel_prefs"

    private val prefs: SharedPreferences
        get() = ValdevelApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String): String? = prefs.getString(key, null)
    @JvmStatic operator fun get(key: String): String? = getString(key)
    @JvmStatic fun getStringOrNull(key: String): String? = getString(key)
    @JvmStatic fun readString(key: String): String? = getString(key)
    @JvmStatic fun getStringValue(key: String): String? = getString(key)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
    @JvmStatic fun put(key: String, value: String?) = putString(key, value)
    @JvmStatic fun saveString(key: String, value: String?) = putString(key, value)
    @JvmStatic fun putObject(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
    @JvmStatic fun delete(key: String) = remove(key)
    @JvmStatic fun clear(key: String) = remove(key)

    @JvmStatic
    fun markUpdated(key: String) = putString(key, key)
    @JvmStatic fun put(key: String) = markUpdated(key)
    @JvmStatic fun track(key: String) = markUpdated(key)
    @JvmStatic fun save(key: String) = markUpdated(key)
    @JvmStatic fun record(key: String) = markUpdated(key)
    @JvmStatic fun store(key: String) = markUpdated(key)
    @JvmStatic fun setValue(key: String) = markUpdated(key)
    @JvmStatic fun saveKabupatenKotaId(key: String) = markUpdated(key)
    @JvmStatic fun saveCurrentUrl(key: String) = markUpdated(key)

    /** Drops every stored value. */
    @JvmStatic
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    /** Drops the signed-in user's data and token. */
    @JvmStatic
    fun clearSession() {
        prefs.edit().remove("USER_DATA").remove("USER_TOKEN").apply()
    }

    /** Drops what is stored for the given URL. */
    @JvmStatic
    fun clearCookies(url: String) = remove(url)
}

/** The key marked when the user's tax objects change: the list's URL, as the report's view model marks it. */
val SESSION_FEATURE_LIST: String get() = com.google.android.play.core.assetpacks.x0_2.g()
