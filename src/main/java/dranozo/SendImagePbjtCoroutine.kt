package dranozo

import app.ui.callbacks.ErrorResult
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import resultstate.postLoading
import java.math.BigDecimal

suspend fun sendImagePbjtCoroutine(
    viewModel: DranoZoViewModel,
    welreTixId: Long,
    typeId: Int,
    regionId: Int,
    taxNotes: String,
    amount: BigDecimal,
    omzetAmount: BigDecimal
) {
    viewModel.submitResult.postLoading()
    delay(100L)
    // Starts true; any upload that fails sets it to false.
    val isSuccessSendFile = Ref.BooleanRef().apply { element = true }
    // Upload every attachment first; the report is only posted if all uploads succeeded
    coroutineScope {
        // coroutineScope returns only after every upload finishes, so the flag is final when
        // read.
        sendAttachmentsCoroutine(viewModel, isSuccessSendFile)
    }
    if (isSuccessSendFile.element) {
        viewModel.executeUseCase {
            PostDataPbjtCoroutine(
                viewModel,
                welreTixId,
                typeId,
                regionId,
                taxNotes,
                amount,
                omzetAmount
            ).execute()
        }
    } else {
        // A single failed upload skips the post and reports send_file_failed.
        viewModel.submitResult.postValue(
            ErrorResult(Throwable(ValdevelApp.getContext().getString(R.string.send_file_failed)))
        )
    }
}
