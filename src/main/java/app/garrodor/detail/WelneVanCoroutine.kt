/*
 * Suspend lambda that turns each SmartgovAttachmentDomainDao into an AttachmentDomainDao and
 * appends it to the fragment's attachments, keeping input order. An empty list adds nothing.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.SmartgovAttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class WelneVanCoroutine(private val attachments: List<SmartgovAttachmentDomainDao>, private val fragment: DetailMyRequestFragment,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?) : suspend () -> Unit {
    override suspend fun invoke() = execute()

    suspend fun execute() {
        for (smartgovAttachmentDomainDao: SmartgovAttachmentDomainDao in attachments) {
            val attachmentDomainDao: AttachmentDomainDao = AttachmentDomainDao()
            // namaJenisLampiran fills fileName, name and nameJenisLampiran alike, while filePath
            // and status are copied as they are.
            attachmentDomainDao.fileName = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.name = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.nameJenisLampiran = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.filePath = smartgovAttachmentDomainDao.filePath
            attachmentDomainDao.status = smartgovAttachmentDomainDao.status
            // sendStatus is always 1 here. Existing entries are kept, so a repeated run adds every
            // attachment again.
            attachmentDomainDao.sendStatus = 1
            fragment.attachments.add(attachmentDomainDao)
        }
    }
}
