package app.network

import app.dispatch.PreferenceStore

/**
 * The one setting that points the app at its server: PreferenceStore URL_TARGET_FENDADOR_API,
 * else the system property metro.server.url, else the server replacement on this machine.
 * At start it fills the app's other base-URL settings that are still empty with the same URL.
 */
object ServerSettings {
    const val KEY = "URL_TARGET_FENDADOR_API"
    const val DEFAULT_URL = "http://127.0.0.1:8089/"
    private val otherKeys = listOf("URL_TARGET_FENDADOR_URL", "URL_TARGET_SMARTGOV_LITE")

    @JvmStatic
    fun baseUrl(): String {
        val stored = PreferenceStore.getString(KEY)
        return if (!stored.isNullOrEmpty()) stored else System.getProperty("metro.server.url") ?: DEFAULT_URL
    }

    @JvmStatic
    fun apply() {
        val url = baseUrl()
        for (key in listOf(KEY) + otherKeys) {
            if (PreferenceStore.getString(key).isNullOrEmpty()) PreferenceStore.putString(key, url)
        }
    }
}
