package com.valdevel.component_base_feature

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** A dialog's cancel/no button: closes the dialog ([action] names the dialog it was made for). */
class AlertBuilderClickListener(private val builder: AlertDialog.Builder, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
