package r7

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import co.id.valdevel.domain_garrodor.data.FileViewerResultDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.fileViewer.FileViewerFragment

/** Shows the reason field, and the send button, only for the choice that needs them. */
private fun FileViewerFragment.showReason(visible: Boolean) {
    val visibility = if (visible) View.VISIBLE else View.GONE
    binding.tvActionRejectReason.visibility = visibility
    binding.etActionRejectReason.visibility = visibility
}

/** Mode 2 (review a file): 1 rejects it with a reason, 2 asks for a revised file, 0 chooses nothing. */
class FileStatusSpinnerListener(private val fragment: FileViewerFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.showReason(position == 1)
        if (position == 2) {
            fragment.bindView()
        } else {
            fragment.binding.llItemAttach.containerFile.visibility = View.GONE
            fragment.binding.btnSend.visibility = if (position == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** Mode 4 (a revised file): 0 rejects it with a reason, 1 approves it. */
class ApprovalSpinnerListener(private val fragment: FileViewerFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.showReason(position == 0)
        fragment.binding.btnSend.visibility = View.VISIBLE
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** "Yes" to cancelling a rejection: hands the file back with status 0 (no longer rejected). */
class DialogPositiveListener(
    @Suppress("UNUSED_PARAMETER") id: Int,
    private val builder: AlertDialog.Builder,
    private val fragment: FileViewerFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val result = FileViewerResultDomainDao(fragment.mode, fragment.attachment, null, null, 0)
        fragment.setPreviousResult(ValdevelApp.jsonConverter.toJson(result), FileViewerFragment.KEY_RESULT)
        fragment.navigateUp()
    }
}

/** Hides the viewer's progress bar once the page is drawn. */
class FileViewerWebViewClient(private val fragment: FileViewerFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.view != null) fragment.binding.pbViewer.visibility = View.GONE
    }
}
