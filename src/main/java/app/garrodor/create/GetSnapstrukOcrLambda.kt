/*
 * Sends the snapstruk image string to the repository's scanSnapstruk, and publishes the scan data
 * or an error on snapstrukLiveData after marking it loading.
 */
package app.garrodor.create

import app.filter.Failure
import app.filter.Success
import app.error.ErrorMessages
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.loading
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

class GetSnapstrukOcrLambda(
    private val viewModel:CreateMyRequestViewModel,
    private val snapstrukImage: String
    ) {
    suspend operator fun invoke() {
        viewModel.snapstrukLiveData.loading()
        val result = viewModel.repository.scanSnapstruk(snapstrukImage)
        if(result is Success) {
            viewModel.snapstrukLiveData.setValue(SuccessResult(result.data))
        }

        // A failure shows the generic message, not the server's error.
        if(result is Failure) {
            viewModel.snapstrukLiveData.setValue(ErrorResult(error = Throwable(ErrorMessages.genericMessage())))
        }
    }
}
