/*
 * Click handler that asks the user to confirm cancelling the queue. If the view has a context, it
 * first calls LoadingStopper.stopLoading. It then builds an AlertDialog from the fragment's
 * strings, where Yes runs ResetFormDialogListener and No runs DismissDialogListener.
 */
package app.garrodor.detail

import android.view.View
import androidx.appcompat.app.AlertDialog
import loading.LoadingStopper
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class CancelQueueClickListener(view: View, private val fragment: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp, view)
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.requireContext())
        builder.setMessage(fragment.getString(StringRes.cancel_queue_question))
        builder.setCancelable(true)
        builder.setPositiveButton(fragment.getString(StringRes.yes), ResetFormDialogListener(fragment, builder))
        builder.setNegativeButton(fragment.getString(StringRes.no), DismissDialogListener(builder))
        val alertDialog: AlertDialog = builder.create()
        // Touches outside the dialog are ignored, but setCancelable(true) still lets the back key
        // close it without either button running.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
}
