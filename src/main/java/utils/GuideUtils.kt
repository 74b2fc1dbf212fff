package utils

import android.view.View
import ui.GuideView

object GuideUtils {
    /** Shows [text] as a guide under [anchor] (the title is not shown); a tap runs [onClick]. */
    fun create(anchor: View, title: String?, text: String, onClick: () -> Unit): GuideView =
        GuideView(anchor, text, onClick).also { it.show() }
}
