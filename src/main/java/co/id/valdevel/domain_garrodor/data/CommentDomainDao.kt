package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_form_builder.data.AttachmentDomainDao

/** A comment on a ticket, with its files. */
data class CommentDomainDao(
    var id: Int = 0,
    var ticketId: Int = 0,
    var commentId: Int = 0,
    var userId: Int? = null,
    var pegawaiId: Int? = null,
    var name: String? = null,
    var comment: String? = null,
    var createdAt: Long = 0,
    var attachments: ArrayList<AttachmentDomainDao> = ArrayList(),
    var status: Int = 0,
    var showDeleteAction: Boolean = false
)
