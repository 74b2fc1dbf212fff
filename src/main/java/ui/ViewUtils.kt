package ui

import android.view.View

/** Keeps a button from taking a second tap while its request runs. */
object ViewUtils {
    fun lock(view: View) {
        view.isClickable = false
    }

    fun unlock(view: View) {
        view.isClickable = true
    }
}
