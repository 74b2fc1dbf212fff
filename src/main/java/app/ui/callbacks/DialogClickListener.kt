package app.ui.callbacks

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

/**
 * A dialog button. Given the request detail and a file's address, it downloads the file (with the
 * user's authorization); either way the dialog closes.
 */
class DialogClickListener(
    private val fragment: DetailMyRequestFragment?,
    private val path: String?,
    private val builder: AlertDialog.Builder,
    @Suppress("UNUSED_PARAMETER") id: Int
) : DialogInterface.OnClickListener {
    constructor(builder: AlertDialog.Builder, id: Int) : this(null, null, builder, id)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment?.setAuthorizedUrl(path)
        dialog?.dismiss()
    }
}
