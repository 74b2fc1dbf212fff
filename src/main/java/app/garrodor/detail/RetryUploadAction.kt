/*
 * Calls the fragment's openStoredAttachment; AttachmentClickHandler passes it to showFileViewer
 * beside ClearAttachmentAction.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RetryUploadAction(
    private val fragment: DetailMyRequestFragment
) : () -> Unit {

    override fun invoke() {
        fragment.openStoredAttachment()
    }
}
