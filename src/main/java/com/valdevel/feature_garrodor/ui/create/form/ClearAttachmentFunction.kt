package com.valdevel.feature_garrodor.ui.create.form

import com.valdevel.domain_form_builder.data.ElementDomainDao

/**
 * With no attachmentDomainDao nothing is cleared, but the element is still refreshed in the form
 * builder.
 */
class ClearAttachmentFunction(
    private val element: ElementDomainDao,
    private val fragment: CreateMyRequestFragment
) : () -> Unit  {

    /**
     * Clears the attachment of the element and hands the element back to the form builder.
     */
    override fun invoke() {
        // Clear attachment data from the ElementDomainDao
        element.attachmentDomainDao?.apply {
            filePath = null  // Clear the file path
            sendStatus = 0  // Reset the send status
        }

        // Refresh the UI for this element
        fragment.formBuilder.refreshElement(element)
    }
}
