/*
 * Handles a tap on an attachment card. It passes the view to LoadingStopper.stop when the view has
 * a context, then records a tap. After that it calls onAddClicked for the empty slot at position 0
 * and onItemClicked with the position and path for any other row; both values are captured at bind
 * time.
 */
package app.ui.lists

import android.view.View
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.ValdevelApp
import loading.LoadingStopper

class AttachmentItemClickListener(
    view: View,
    private val position: Int,
    private val data: String,
    private val adapter: AttachmentAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.context != null) LoadingStopper.stop(view, ValdevelApp, view)

        PreferenceStore.record(ViewTags.tap)

        if (position == 0 && data == "") {
            adapter.listener.onAddClicked()
        } else {
            adapter.listener.onItemClicked(position, data)
        }
    }
}
