package ui

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/** A short guide shown under a field; tapping it runs the guide's action. */
class GuideView(private val anchor: View, text: String, onClick: () -> Unit) {
    private val popup = PopupWindow(TextView(anchor.context).apply {
        this.text = text
        setPadding(24, 16, 24, 16)
        setBackgroundColor(0xFFFFF59D.toInt())
    }, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        popup.contentView.setOnClickListener {
            dismiss()
            onClick()
        }
    }

    val isShowing: Boolean get() = popup.isShowing

    /** Shows once the field is on screen. */
    fun show() {
        anchor.post { if (anchor.isAttachedToWindow && !popup.isShowing) popup.showAsDropDown(anchor) }
    }

    fun dismiss() = popup.dismiss()
}
