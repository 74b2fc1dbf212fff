package app.common

import android.util.Log

/** Writes an app event (kind, code, tag, JSON payload) to the device log. */
object AppLogger {
    fun log(kind: Int, code: Int, tag: String, payload: String) {
        Log.i("AppLogger", "$kind/$code $tag $payload")
    }
}
