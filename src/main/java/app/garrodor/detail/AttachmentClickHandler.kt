/*
 * Opens an attachment element of the request form in the fragment's file viewer, or sends it to
 * openStoredAttachment. An attachment with status 1 opens its path with two no-op actions and 0 as
 * the third argument. Otherwise, an empty path or a path with no slash goes to
 * openStoredAttachment, and a path with a slash opens the viewer with 1 as the third argument and
 * retry and clear actions.
 */
package app.garrodor.detail

import android.text.TextUtils
import app.dispatch.PreferenceStore
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class AttachmentClickHandler(
    private val fragment: DetailMyRequestFragment
) : (ElementDomainDao) -> Unit {

    override fun invoke(p1: ElementDomainDao) {
        val formBuilderInstance = fragment.formBuilder ?: return

        // The draft is stored before the attachment check, so it is set even when the element has
        // no attachment.
        fragment.formBuilderDraft = formBuilderInstance

        val attachment = p1.attachmentDomainDao ?: return
        val path = attachment.filePath

        val status = attachment.sendStatus

        if (status == 1) {
            val token = PreferenceStore.getString("USER_TOKEN")
            val authHeader =
                if (!TextUtils.isEmpty(token)) "CTL-BEARER " + token else ""

            fragment.showFileViewer(path, path, 0,
                NoOpDefaultAction, NoOpDismissAction, authHeader
            )
            return
        }

        if (TextUtils.isEmpty(path)) {
            fragment.openStoredAttachment()
            return
        }

        // For example, "/storage/a.pdf" reaches the viewer with retry and clear, while "a.pdf"
        // goes to openStoredAttachment.
        if (!path!!.contains("/")) {
            fragment.openStoredAttachment()
            return
        }

        val retryUpload = RetryUploadAction(fragment)

        val clearAttachment = ClearAttachmentAction(p1, formBuilderInstance)

        val token = PreferenceStore.getString("USER_TOKEN")
        val authHeader =
            if (!TextUtils.isEmpty(token)) "CTL-BEARER " + token else ""

        fragment.showFileViewer(path, path, 1, retryUpload,
            clearAttachment, authHeader
        )
    }

}
