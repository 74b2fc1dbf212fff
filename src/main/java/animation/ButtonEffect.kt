package animation

import android.view.View

/** A button's pressed look while it is blocked against repeated taps: dimmed, then back. */
object ButtonEffect {
    fun pressed(view: View) {
        view.alpha = 0.5f
    }

    fun released(view: View) {
        view.alpha = 1f
    }
}
