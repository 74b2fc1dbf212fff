package feedback

import android.view.View

/** A tapped control's feedback: it dims briefly and comes back. */
object ClickFeedback {
    fun animate(view: View, app: Any?, target: View) {
        target.animate().alpha(0.5f).setDuration(80).withEndAction {
            target.animate().alpha(1f).setDuration(80).start()
        }.start()
    }
}
