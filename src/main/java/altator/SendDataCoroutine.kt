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
    sendResult.starter()
    delay(100)
    // the report was already created, so it is not sent again
    if (sentId != 0) {
        postSendSuccess(this)
        return
    }
    val response = repository.sendData(kabupatenKotaId, data)
    when (response) {
        is Success -> {
            // Storing the id makes any later call skip straight to success.
            sentId = response.data.id
            postSendSuccess(this)
        }
        is Failure -> sendResult.value = ErrorResult(response.httpError.throwable)
        is NoConnection -> sendResult.stopper()
    }
}
