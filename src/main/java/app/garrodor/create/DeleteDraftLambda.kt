/*
 * Deletes the draft with draftId through the file repository and reports the outcome on
 * saveDraftLiveData, which is set to loading first.
 */
package app.garrodor.create

import app.filter.Failure
import app.filter.Success
import app.error.ErrorMessages
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.loading
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

class DeleteDraftLambda(

    private val viewModel:CreateMyRequestViewModel,
    private val draftId:Long
) {
    suspend operator fun invoke() {
        viewModel.saveDraftLiveData.loading()
        val result = viewModel.fileRepository.removeAllaTo( draftId)
        if(result is Success) {
            val data = result.data
            viewModel.saveDraftLiveData.setValue(SuccessResult(true))
        }
        // The server's own error is replaced by the generic message. Any result other than Success
        // or Failure leaves the loading state in place.
        if(result is Failure) {
            viewModel.saveDraftLiveData.setValue(ErrorResult(error = Throwable(ErrorMessages.genericMessage())))
        }
    }
}
