/*
 * Loads the queue sessions for the chosen day into the view model's shared queueSessions list and
 * reports progress through queueSessionsLiveData. Each call first empties the list, clears the
 * selection and publishes Loading, so observers never see sessions from an earlier day. The
 * repository result then decides the final state: Success, Failure or NoConnection. A result of
 * any other type leaves Loading published.
 */
package app.garrodor.create

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.resources.StringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import app.coroutines.CoroutineUtils

class CallQueueSessionsLambda(

    private val viewModel:CreateMyRequestViewModel,
    private val firstValue: Int,
    private val secondValue: Int
) {
    suspend operator fun invoke() {
        viewModel.queueSessions.clear()
        viewModel.selectQueueSession(null)
        viewModel.queueSessionsLiveData.setValue(LoadingResult())
        CoroutineUtils.delay(100L)
        // Without a selected day no request is made, the list stays empty and observers get an
        // error built from the choose_session string.
        if(viewModel.selectedDay == null) {
            viewModel.queueSessions.clear()
            viewModel.selectQueueSession(null)
            viewModel.queueSessionsLiveData.setValue(ErrorResult(error = Throwable(ValdevelApp.context.getString(StringRes.choose_session))))
            return
        }
        // Both ids and the day's fullDate are sent as strings, so 12 and 3 become "12" and "3".
        val result = viewModel.repository.getQueueSessions(firstValue.toString(), secondValue.toString(), viewModel.selectedDay!!.fullDate.toString())
        if(result is Success) {
            viewModel.queueSessions.clear()
            viewModel.queueSessions.addAll(result.data)
            // Re-applies the session held in selectedSession, so a previous choice is kept
            // whenever it is non-null.
            if(viewModel.selectedSession != null)
                viewModel.selectQueueSession(viewModel.selectedSession)

            // SuccessResult is given the view model's own list that was just filled.
            viewModel.queueSessionsLiveData.setValue(SuccessResult(viewModel.queueSessions))
        }
        if (result is Failure) {
            viewModel.queueSessions.clear()
            viewModel.selectQueueSession(null)
            viewModel.queueSessionsLiveData.setValue(ErrorResult(error = result.httpError.throwable))
        }
        // NoConnection ends in Idle rather than an error, with the list empty and nothing
        // selected.
        if (result is NoConnection) {
            viewModel.queueSessions.clear()
            viewModel.selectQueueSession(null)
            viewModel.queueSessionsLiveData.setValue(IdleResult())
        }
    }
}
