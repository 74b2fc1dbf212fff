/*
 * Sends one attachment's file path through taxRepository.getReferenceCode and, on Success, saves
 * the result as its serverFileName. A Failure or NoConnection sets the shared success flag to
 * false, and this function never sets it back to true.
 */
package dranozo

import android.text.TextUtils
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import kotlin.jvm.internal.Ref
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

suspend fun uploadAttachmentCoroutine(
    attachment: TaxAttachmentDomainDao,
    viewModel: DranoZoViewModel,
    isSuccessSendFile: Ref.BooleanRef
) {
    // Concatenating with an empty string turns a null filePath into the text "null" instead of
    // throwing.
    val filePath = "" + attachment.filePath
    // Already uploaded or already a remote file
    if (!TextUtils.isEmpty(attachment.serverFileName) || filePath
            .startsWith("http", false)
    ) {
        return
    }
    val imageResult = viewModel.taxRepository.getReferenceCode(attachment.kabupatenKotaId, filePath, "" + attachment.kodeJenisLampiran)
    if (imageResult is Success) {
        attachment.serverFileName = imageResult.data
    }
    if (imageResult is Failure) {
        isSuccessSendFile.element = false
    }
    if (imageResult is NoConnection) {
        isSuccessSendFile.element = false
    }
}
