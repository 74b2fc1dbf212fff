package app.res

import android.view.View
import androidx.appcompat.app.AlertDialog

/** A guide to a field: its message over the screen; closing it runs the next step. */
object DialogUtils {
    fun showDialog(anchor: View, title: String?, message: String, onClose: () -> Unit): AlertDialog =
        AlertDialog.Builder(anchor.context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onClose() }
            .show()
}
