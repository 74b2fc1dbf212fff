/*
 * Dialog button listener that, on click, creates a new dialog from the stored builder and
 * dismisses that dialog.
 */
package app.garrodor.detail

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class DismissDialogListener(val builder: AlertDialog.Builder) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        builder.create().dismiss()
    }

}
