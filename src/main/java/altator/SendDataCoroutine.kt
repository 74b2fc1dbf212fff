package altator

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.starter
import app.loading.stopper
import app.ui.callbacks.ErrorResult
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import kotlinx.coroutines.delay

/**
 * Sends the report at most once, and a sentId of 0 means it has not been sent yet.
 */
private suspend fun VerificationDranoZoViewModel.sendData(kabupatenKotaId: Int, data: String) {
    sendDataResult.starter()
    delay(100)
    // the report was already created, so it is not sent again
    if (sentId != 0) {
        postSendSuccess(this)
        return
    }
    val response = taxRepository.sendData(kabupatenKotaId, data)
    when (response) {
        is Success -> {
            // Storing the id makes any later call skip straight to success.
            sentId = response.data.id ?: 0
            postSendSuccess(this)
        }
        is Failure -> sendDataResult.setValue(ErrorResult(response.httpError.throwable))
        is NoConnection -> sendDataResult.stopper()
    }
}

/** Once the request exists, its documents are uploaded and the outcome posted (the view model's sendData). */
private suspend fun postSendSuccess(viewModel: VerificationDranoZoViewModel) = viewModel.sendData()

/** Sends the verification request for the object data (its NOPD) in the area kabupatenKotaId. */
class SendDataCoroutine(private val viewModel: VerificationDranoZoViewModel, private val kabupatenKotaId: Int, private val data: String?) {
    suspend operator fun invoke() = viewModel.sendData(kabupatenKotaId, data.orEmpty())
}
