package app.view

import android.view.View

/** Turns a button off while its request runs, and on again. */
object ViewUtils {
    @JvmStatic
    fun disable(view: View) {
        view.isEnabled = false
        view.isClickable = false
    }

    @JvmStatic
    fun enable(view: View) {
        view.isEnabled = true
        view.isClickable = true
    }
}
