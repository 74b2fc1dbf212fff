/*
 * Removes a saved draft by id through allaToApi and reports on deleteDraftResult:
 * SuccessResult(true) on success, and otherwise an ErrorResult with the delete-draft message.
 */
package dranozo

import loading.LoadingStarter
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.messages.ErrorMessages

class DeleteDraft(
    private val viewModel: DranoZoViewModel,
    private val draftId: Long
) {

    suspend operator fun invoke() {
        LoadingStarter.start(viewModel.deleteDraftResult)

        when (
            val result =
                viewModel.allaToApi.removeAllaTo(
                    draftId
                )
        ) {
            is Success -> {
                result.data
                viewModel.deleteDraftResult.postValue(SuccessResult(true))
            }
            is Failure -> {
                // The HTTP error is not passed on, and every failure gets the same fixed message.
                val throwable = Throwable(ErrorMessages.deleteDraftError())
                viewModel.deleteDraftResult.postValue(
                    ErrorResult(
                        throwable
                    )
                )
            }
            else -> {
                // Any other outcome, such as a lost connection, is also reported as the
                // delete-draft error rather than stopping the loading state.
                viewModel.deleteDraftResult.postValue(
                    ErrorResult(
                        Throwable(ErrorMessages.deleteDraftError())
                    )
                )
            }
        }
    }
}
