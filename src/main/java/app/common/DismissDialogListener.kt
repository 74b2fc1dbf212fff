/*
 * A click listener that closes the dialog it is attached to, whichever button was pressed.
 */
package app.common

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** A dialog's "no" button: closes the dialog. */
class DismissDialogListener(private val builder: AlertDialog.Builder, @Suppress("UNUSED_PARAMETER") id: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null dialog is ignored.
        dialog?.dismiss()
    }
}
