/*
 * A dialog click listener that runs observeDetail for the fragment whichever button was pressed,
 * because neither the dialog nor the button index is read.
 */
package app.garrodor.detail

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ResetFormDialogListener(
    private val fragment: DetailMyRequestFragment,
    private val dialogBuilder: AlertDialog.Builder
) : DialogInterface.OnClickListener {

    override fun onClick(p0: DialogInterface?, p1: Int) {
        DetailMyRequestFragment.observeDetail(fragment)
        dialogBuilder.create().dismiss()
    }
}
