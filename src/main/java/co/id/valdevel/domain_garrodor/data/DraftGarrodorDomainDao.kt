package co.id.valdevel.domain_garrodor.data

import com.valdevel.domain_common.data.DraftDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

/** A saved, unsent request: the draft record, its form answers and files. */
data class DraftGarrodorDomainDao(
    var draftDomainDao: DraftDomainDao? = null,
    var formResult: FormBuilderDomainDao? = null,
    var attachments: ArrayList<AttachmentDomainDao> = ArrayList(),
    var dinasId: Int = 0
)
