package emptystate

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** The empty-state block (layout layout_empty) that the splash screen includes. */
class LayoutEmptyBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = LayoutEmptyBinding(view as LinearLayout)
    }
}
