package kotlinx.coroutines

import android.text.TextUtils
import app.network.ServerSettings

/** Helpers that the decompiled files call through one merged host. */
object g0_2 {
    /** Base URL of the auth and membership API. */
    @JvmStatic
    fun i(): String = ServerSettings.baseUrl()

    /** Request headers carrying the session token (none without one). */
    @JvmStatic
    fun A(token: String?): Map<String, String> =
        if (TextUtils.isEmpty(token)) emptyMap() else mapOf("Authorization" to "CTL-BEARER $token")
}
