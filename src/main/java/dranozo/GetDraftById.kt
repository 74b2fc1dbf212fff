package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import m4.ErrorMessages

class GetDraftById(
    private val viewModel: DranoZoViewModel,
    private val draftId: Long
) {

    suspend operator fun invoke() {

        // The request is skipped whenever draftLiveData already holds a value.
        if (viewModel.draftLiveData.value != null) {
            return
        }

        when (val result = viewModel.taxRepository.getDraftById(draftId)) {
            is Success -> {
                val report = result.data
                viewModel.draftLoading.setValue(false)
                with(viewModel) {
                    setAttachments(report.attachments)
                    // A draft may have no tax object; the current selection is then left
                    // untouched.
                    if (report.welreTixDomainDao != null) {
                        setWelreTix(report.welreTixDomainDao!!)
                    }
                }
                val returnResult = SuccessResult(report)
                viewModel.draftResult.postValue(returnResult)
            }
            is Failure -> {
                // A failure posts a fixed message; draftLoading is set to false only on success.
                val throwable = Throwable(ErrorMessages.getDraftError())
                viewModel.draftResult.postValue(ErrorResult(throwable))
            }
        }
    }
}
