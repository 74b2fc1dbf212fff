/*
 * Posts Loading, asks the repository for the category's hours, and on success replaces the cached
 * hours before posting them. Failure and NoConnection post Error or Idle and leave the cache
 * untouched.
 */
package app.operational

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel

/** Loads a ticket category's operational hours into the view model's hours. */
internal class LoadOperationalHourTask(
    private val viewModel: OperationalHourViewModel,
    private val categoryId: Int
) : suspend () -> Unit {
    override suspend fun invoke() {
        // postValue lets the task run off the main thread, but delivery to observers happens
        // later.
        viewModel.hoursLiveData.postValue(LoadingResult())
        when (val result = viewModel.repository.getOperationalHours(categoryId)) {
            is Success -> {
                // Clearing before adding keeps repeated loads from duplicating entries.
                viewModel.hours.clear()
                viewModel.hours.addAll(result.data)
                // The cache is filled before this post, so observers can read hours at once.
                viewModel.hoursLiveData.postValue(SuccessResult(result.data))
            }
            is Failure -> viewModel.hoursLiveData.postValue(ErrorResult(result.httpError.throwable))
            is NoConnection -> viewModel.hoursLiveData.postValue(IdleResult())
        }
    }
}
