/*
 * Handles a tap on an attachment's close button with the same LoadingStopper and tap-recording
 * steps as the item listener. It then calls onRemoveClicked, which takes no arguments.
 */
package app.ui.lists

import android.view.View
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.ValdevelApp
import loading.LoadingStopper

class AttachmentRemoveClickListener(
    view: View,
    private val adapter: AttachmentAdapter,
    data: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.context != null) LoadingStopper.stop(view, ValdevelApp, view)

        PreferenceStore.record(ViewTags.tap)

        adapter.listener.onRemoveClicked()
    }
}
