/*
 * Runs the verification check for idPetugas and publishes the outcome to the view model's
 * checkVerifSolmeDorState. The state is marked as loading first. Success then posts the returned
 * data and a failure posts its throwable as an error. No connection only stops loading, so
 * observers see neither a result nor an error.
 */
package app.welretix.solmedor

import app.filter.Success
import app.filter.Failure
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.LoadingStarter
import app.ui.loading.LoadingStopper
import app.filter.NoConnection
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import kotlinx.coroutines.delay

class CheckVerifDranoZoCoroutine(
    private val viewModel: SearchSolmeDorViewModel,
    private val idPetugas: String
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.checkVerifSolmeDorState)
        delay(100)
        when (val result = viewModel.taxRepository.checkVerification(idPetugas)) {
            is Success -> {
                viewModel.checkVerifSolmeDorState.postValue(SuccessResult(result.data))
            }
            is Failure -> {
                viewModel.checkVerifSolmeDorState.postValue(ErrorResult(result.httpError.throwable))
            }
            is NoConnection -> {
                LoadingStopper.stop(viewModel.checkVerifSolmeDorState)
            }
        }
    }
}
