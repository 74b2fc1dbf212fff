/*
 * Suspend lambda that converts each SmartgovAttachmentDomainDao into a new AttachmentDomainDao and
 * appends it to the fragment's attachments list in input order. An empty input list adds nothing.
 */
package app.garrodor.detail

import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.SmartgovAttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class DranoZoCoroutine(private val attachments: List<SmartgovAttachmentDomainDao>, private val fragment: DetailMyRequestFragment,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?) : suspend () -> Unit {
    override suspend fun invoke() = execute()

    suspend fun execute() {
        for (smartgovAttachmentDomainDao: SmartgovAttachmentDomainDao in attachments) {
            val attachmentDomainDao: AttachmentDomainDao = AttachmentDomainDao()
            // namaJenisLampiran fills fileName, name and nameJenisLampiran alike, while filePath
            // and status are copied across unchanged.
            attachmentDomainDao.fileName = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.name = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.nameJenisLampiran = smartgovAttachmentDomainDao.namaJenisLampiran
            attachmentDomainDao.filePath = smartgovAttachmentDomainDao.filePath
            attachmentDomainDao.status = smartgovAttachmentDomainDao.status
            // Every converted attachment gets sendStatus 1 whatever its source state. Nothing is
            // cleared first, so running this twice appends each attachment twice.
            attachmentDomainDao.sendStatus = 1
            fragment.attachments.add(attachmentDomainDao)
        }
    }
}
