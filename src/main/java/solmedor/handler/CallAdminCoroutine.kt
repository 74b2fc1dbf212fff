/*
 * Reloads the user report list of the current welreTix and publishes it on userReportLiveData. The
 * list is cleared first, so with no welreTix it stays empty and no state is posted. Otherwise a
 * loading state comes before the fetch by id, and on success the list is refilled from
 * getPengelolas before the data is posted.
 */
package solmedor.handler

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

class CallAdminCoroutine(private val model: SolmeDorViewModel) {
    suspend operator fun invoke() {
        model.userReportList.clear()
        if (model.welreTix == null) return

        model.userReportLiveData.value = LoadingResult()
        when (val userReport = model.welreTixRepository.getUserReportById(model.welreTix!!.getId())) {
            is Success -> {
                model.userReportList.clear()
                model.userReportList.addAll(userReport.data.getPengelolas())
                model.userReportLiveData.value = SuccessResult(userReport.data)
            }

            is Failure -> model.userReportLiveData.value = ErrorResult(userReport.httpError.throwable)
            is NoConnection -> model.userReportLiveData.value = IdleResult()
        }
    }
}
