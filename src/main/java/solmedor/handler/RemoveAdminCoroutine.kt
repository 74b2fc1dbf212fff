/*
 * Deletes an admin by id through welreTixRepository and reports on deleteLiveData after calling
 * start() on it, with no delay. A Success posts the Boolean result and then runs
 * CallAdminCoroutine for the same view model through executeUseCase.
 */
package solmedor.handler

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.loading.start
import app.loading.stop
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorViewModel

suspend fun removeAdminCoroutine(viewModel: SolmeDorViewModel, adminId: Int) {
    viewModel.deleteLiveData.start()

    when (val result = viewModel.welreTixRepository.deleteAdmin(adminId)) {
        is Success -> {
            viewModel.deleteLiveData.postValue(SuccessResult(result.data as Boolean))
            // This follow-up runs only after a successful delete; the Failure and NoConnection
            // paths skip it.
            viewModel.executeUseCase { CallAdminCoroutine(viewModel)() }
        }
        is Failure -> {
            val th = result.httpError
            viewModel.deleteLiveData.postValue(ErrorResult(th.throwable))
        }
        is NoConnection -> {
            viewModel.deleteLiveData.stop()
        }
        else -> {}
    }
}
