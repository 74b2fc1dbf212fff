/*
 * Reacts to each result state of an attachment update. A loading state shows the overlay, and
 * every other state hides it. On success the updated attachment replaces the entry with the same
 * attachmentId in the fragment's list, the recycler is refreshed and a success sheet names the
 * file type. An error shows its message, and an idle state shows the no-internet sheet.
 */
package app.garrodor.detail

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class AttachmentStateHandler(
    private val fragment: DetailMyRequestFragment
) : (ResultState<*>) -> Unit {

    override fun invoke(p1: ResultState<*>) {
        if (p1 is LoadingResult) {
            fragment.showOverlay()
            return
        }

        if (p1 is SuccessResult<*>) {
            fragment.hideOverlay()

            // The success value is cast without a check, so the update must deliver an
            // AttachmentDomainDao.
            val updatedAttachment = p1.value as AttachmentDomainDao

            // Pilih attachment lama berdasarkan ID
            val selectedAttachment =
                fragment.attachments.firstOrNull { it.attachmentId == updatedAttachment.attachmentId }

            // Replace di list attachments
            fragment.attachments[fragment.attachments.indexOf(selectedAttachment)] = updatedAttachment

            // Refresh recycler view
            fragment.binding.attachmentRecycler.adapter?.notifyDataSetChanged()

            fragment.showSuccessSheet(
                fragment.getString(R.string.congrats),
                "${fragment.getString(R.string.revision)} ${fragment.getString(R.string.file)}" +
                        " '${selectedAttachment!!.typeName}' ${fragment.getString(R.string.success)}"
            )
        }

        if (p1 is ErrorResult) {
            fragment.hideOverlay()
            fragment.showErrorMessage(p1.error)
        }

        if (p1 is IdleResult) {
            fragment.hideOverlay()
            fragment.showNoInternetSheet {}
        }
    }
}
