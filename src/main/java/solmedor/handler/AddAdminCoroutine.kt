/*
 * Sends the given nik and name to welreTixRepository.getUserReport and reports the outcome on
 * successLiveData. On success it posts true and then queues CallAdminCoroutine so the user report
 * list is reloaded. On failure it posts the HTTP throwable as an error, and with no connection it
 * only stops the loading state.
 */
package solmedor.handler

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import livedata.LoadingStarter
import livedata.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

class AddAdminCoroutine(
    private val model: SolmeDorViewModel,
    private val nik: String,
    private val name: String
) {
    suspend operator fun invoke() {
        LoadingStarter.start(model.successLiveData)

        when (val userReport = model.welreTixRepository.getUserReport(nik, name)) {
            is Success -> {
                model.successLiveData.value = SuccessResult(true)
                model.executeUseCase { CallAdminCoroutine(model).invoke() }
            }

            is Failure -> model.successLiveData.value = ErrorResult(userReport.httpError.throwable)
            is NoConnection -> LoadingStopper.stop(model.successLiveData)
        }
    }
}
