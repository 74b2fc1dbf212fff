package viewutil

import android.view.View
import android.widget.TextView

/** Marks the field a found bill was asked by: its error goes, and it shows as activated. */
class ViewErrorHighlighter {
    fun highlight(view: View) {
        (view as? TextView)?.error = null
        view.isActivated = true
    }
}
