/*
 * Fetches one tax object's detail by object id and identity number, stores it in welreTixDetail
 * and posts the outcome on welreTixResult, or stops loading when there is no connection.
 */
package dranozo

import loading.LoadingStarter
import loading.LoadingStopper
import coroutine.CoroutineUtils
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

class CallWelreTixDetailState(
    private val viewModel: DranoZoViewModel,
    private val objectId: Int,
    private val identityNumber: String
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.welreTixResult)

        CoroutineUtils.delay(100)

        // Cleared before the request, so a failure or lost connection leaves it null instead of
        // holding a previously loaded object.
        viewModel.welreTixDetail.setValue(null)
        when (val result = viewModel.taxRepository.getWelreTix(objectId, identityNumber)) {
            is Success -> {
                val welreTixFromApi = result.data
                viewModel.welreTixDetail.setValue(welreTixFromApi)

                val successResult = SuccessResult(welreTixFromApi)

                viewModel.welreTixResult.postValue(successResult)
            }
            is Failure -> {
                val http = result.httpError
                viewModel.welreTixResult.postValue(ErrorResult(http.throwable))
            }

            is NoConnection -> LoadingStopper.stop(viewModel.welreTixResult)
        }
    }
}
