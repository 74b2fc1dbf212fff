package dranozo

import a7.LoadingStarter
import a7.LoadingStopper
import ae.CoroutineUtils
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NetworkError
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

class CallWelreTixDetailState(
    private val viewModel: DranoZoViewModel,
    private val objectId: Int,
    private val identityNumber: String
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.welreTixDetailResult)

        CoroutineUtils.delay(100)

        // Cleared before the request, so after a failure or network error it stays null rather
        // than keeping the previous object.
        viewModel.selectedWelreTix.setValue(null)
        when (val result = viewModel.taxRepository.getWelreTixDetail(objectId, identityNumber)) {
            is Success -> {
                val welreTixFromApi = result.data
                // Set before the success result is posted, so observers of the result can read the
                // new object.
                viewModel.selectedWelreTix.setValue(welreTixFromApi)

                val successResult = SuccessResult(welreTixFromApi)

                viewModel.welreTixDetailResult.postValue(successResult)
            }
            is Failure -> {
                val http = result.httpError
                viewModel.welreTixDetailResult.postValue(ErrorResult(http.throwable))
            }

            is NetworkError -> LoadingStopper.stop(viewModel.welreTixDetailResult)
        }
    }
}
