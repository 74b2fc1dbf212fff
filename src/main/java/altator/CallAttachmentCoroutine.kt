/*
 * Loads the attachment list for an area through the view model's taxRepository, publishing the
 * list to attachmentsLiveData and the outcome to attachmentsResult. CallAttachmentCoroutine binds
 * a view model and an area id so that invoking it runs the private callAttachment extension. On
 * success, choices already made are carried onto the fresh items. On failure or no connection, the
 * current list is dropped only if it belongs to another area.
 */
package altator

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.starter
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import kotlinx.coroutines.delay

private suspend fun VerificationDranoZoViewModel.callAttachment(kabupatenKotaId: Int) {
    attachmentsResult.starter()
    delay(100)
    val response = taxRepository.listWelreTixAttachments(kabupatenKotaId)
    when (response) {
        is Success -> {
            val oldData = response.data
            val newData = mutableListOf<TaxAttachmentDomainDao>()
            // When there is no current list, the fresh items are published as they are.
            if (attachments().size > 0) {
                // keep the file and send state already chosen for the same attachment type
                oldData.forEach { item ->
                    val existing = attachments().firstOrNull { ("" + item.kodeJenisLampiran) == ("" + it.kodeJenisLampiran) }
                    if (existing != null) {
                        item.filePath = existing.filePath
                        item.sendStatus = existing.sendStatus
                    }
                    newData.add(item)
                }
            } else newData.addAll(oldData)
            attachmentsLiveData.setValue(ArrayList(newData))
            attachmentsResult.setValue(SuccessResult(attachments()))
        }
        is Failure -> {
            val error = response.httpError
            // The area of the list is read from its first element, so data for the same area stays
            // on screen after an error.
            if (attachments().isNotEmpty() && attachments()[0].kabupatenKotaId != kabupatenKotaId) {
                attachmentsLiveData.setValue(null)
            }
            attachmentsResult.setValue(ErrorResult(error.throwable))
        }
        is NoConnection -> {
            if (attachments().isNotEmpty() && attachments()[0].kabupatenKotaId != kabupatenKotaId) {
                attachmentsLiveData.setValue(null)
            }
            attachmentsResult.setValue(IdleResult())
        }
    }
}

/** Loads the documents the verification request needs (for the area kabupatenKotaId). */
class CallAttachmentCoroutine(private val viewModel: VerificationDranoZoViewModel, private val kabupatenKotaId: Int) {
    suspend operator fun invoke() = viewModel.callAttachment(kabupatenKotaId)
}
