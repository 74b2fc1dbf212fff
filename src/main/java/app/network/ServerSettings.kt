package app.network

import android.content.SharedPreferences
import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp

/**
 * The one setting that points the app at its server: PreferenceStore URL_TARGET_FENDADOR_API,
 * else the system property metro.server.url, else the server replacement's default address on
 * this machine. The app's other base-URL settings follow it: they are filled at start and set
 * again whenever it changes.
 */
object ServerSettings {
    const val KEY = "URL_TARGET_FENDADOR_API"
    const val DEFAULT_URL = "http://127.0.0.1:8089/"
    private val followers = listOf("URL_TARGET_FENDADOR_URL", "URL_TARGET_SMARTGOV_LITE")

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == KEY) follow()
    }

    @JvmStatic
    fun baseUrl(): String {
        val stored = PreferenceStore.getString(KEY)
        return if (!stored.isNullOrEmpty()) stored else System.getProperty("metro.server.url") ?: DEFAULT_URL
    }

    private fun follow() {
        val url = baseUrl()
        for (key in followers) PreferenceStore.putString(key, url)
    }

    @JvmStatic
    fun apply() {
        follow()
        ValdevelApp.getAppContext().getSharedPreferences(PreferenceStore.PREFS_NAME, 0)
            .registerOnSharedPreferenceChangeListener(listener)
    }
}
