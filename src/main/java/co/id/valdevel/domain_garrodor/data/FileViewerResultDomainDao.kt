package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_form_builder.data.AttachmentDomainDao

/** What the file viewer decided on an attachment: approve, reject with a reason, or revise. */
data class FileViewerResultDomainDao(
    var actionType: Int = 0,
    var attachmentDomainDao: AttachmentDomainDao? = null,
    var reason: String? = null,
    var revisionPath: String? = null,
    var status: Int = 0
)
