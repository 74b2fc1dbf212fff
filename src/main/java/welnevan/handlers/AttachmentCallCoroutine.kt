/*
 * Loads the attachment list for the service type at position and publishes it, keeping local
 * upload details from attachments the view model already holds. The invoke call sets
 * attachmentsResult to loading, fetches through the repository, writes the merged list to
 * attachmentsLiveData, and ends with a success or error state, or hands the result to
 * CoroutineUtils.stop when offline. It returns early, without touching either value, when
 * jenisPelayananList is empty or position is out of range.
 */
package welnevan.handlers

import app.config.ApiConstants
import app.dispatch.CoroutineUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel
import kotlinx.coroutines.delay

internal class AttachmentCallCoroutine(
    private val position: Int,
    private val model: WelneVanViewModel,
    private val serviceId: Int
) {
    suspend operator fun invoke() {
        // Position is one past the list index, so position 0 gives index -1 and is rejected below;
        // for example position 3 reads jenisPelayananList[2].
        val index = position - 1
        if (model.jenisPelayananList.size <= 0 || index <= -1 || index >= model.jenisPelayananList.size) {
            return
        }

        model.attachmentsResult.value = LoadingResult()

        delay(100)

        val kodeJenisPelayanan = model.jenisPelayananList[index].kodeJenisPelayanan

        val result = model.repository.listTaxAttachments(
            serviceId,
            ApiConstants.schemeId,
            "" + kodeJenisPelayanan
        )

        if (result is Success) {
            val value = result.data
            val list = arrayListOf<TaxAttachmentDomainDao>()

            // A fetched item whose kodeJenisLampiran matches a held attachment as text takes that
            // attachment's filePath, sendStatus and serverFileName. Only the first match is used,
            // and two null codes match because both become "null".
            if (model.attachments.size > 0) {
                value.forEach { data ->
                    val find = model.attachments.firstOrNull { old ->
                        ("" + data.kodeJenisLampiran) == ("" + old.kodeJenisLampiran)
                    }
                    if (find != null) {
                        data.filePath = find.filePath
                        data.sendStatus = find.sendStatus
                        data.serverFileName = find.serverFileName
                    }
                    list.add(data)
                }
            } else {
                list.addAll(value)
            }

            // list holds the same objects as value, in the same order, so the success state below
            // also carries the merged fields.
            model.attachmentsLiveData.postValue(list)

            model.attachmentsResult.value = SuccessResult(value)
        }

        if (result is Failure) {
            model.attachmentsResult.value = ErrorResult(result.httpError.throwable)
        }

        if (result is NoConnection) {
            CoroutineUtils.stop(model.attachmentsResult)
        }
    }
}
