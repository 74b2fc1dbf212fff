/*
 * Loads a draft report once into the view model. On success it sets callDraftState to false,
 * restores the report's attachments and selected tax object, and then posts the report on
 * draftReport.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.messages.ErrorMessages

class GetDraftById(
    private val viewModel: DranoZoViewModel,
    private val draftId: Long
) {

    suspend operator fun invoke() {

        // The request is skipped whenever draftReport already holds a value.
        if (viewModel.draftReport.value != null) {
            // Any non-null value ends the call, whether it holds a report or an earlier error
            // result.
            return
        }

        // No loading state is started. Outcomes other than Success and Failure leave draftReport
        // untouched, so a later call tries again.
        when (val result = viewModel.taxRepository.getDraftReport(draftId)) {
            is Success -> {
                val report = result.data
                viewModel.callDraftState.setValue(false)
                with(viewModel) {
                    setAttachments(report.attachments)
                    if (report.welreTixDomainDao != null) {
                        selectWelreTix(report.welreTixDomainDao!!)
                    }
                }
                val returnResult = SuccessResult(report)
                viewModel.draftReport.postValue(returnResult)
            }
            is Failure -> {
                // A failure posts a fixed message; callDraftState is set to false only on success.
                val throwable = Throwable(ErrorMessages.defaultErrorMessage())
                viewModel.draftReport.postValue(ErrorResult(throwable))
            }
            else -> {}
        }
    }
}
