package viewutil

import android.view.View

/** Locks a tapped view against further taps until it is unlocked. */
object ViewUtils {
    fun lock(view: View?) {
        view?.isEnabled = false
    }

    fun unlock(view: View?) {
        view?.isEnabled = true
    }
}
