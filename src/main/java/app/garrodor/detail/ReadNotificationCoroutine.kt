/*
 * Asks the repository isLocked for the ticket and writes the outcome into the view model's
 * submitState. Success stores the data, failure stores the HTTP error's throwable, and no
 * connection stops loading. Other results leave it unchanged.
 */
package app.garrodor.detail

import livedata.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel

suspend fun readNotification(model: DetailMyRequestViewModel, ticketId: Int) {
    val result = model.repository.isLocked(ticketId)
    if (result is Success)
        model.submitState.setValue(SuccessResult(result.data))
    if (result is Failure)
        model.submitState.setValue(ErrorResult(result.httpError.throwable))
    if (result is NoConnection)
        LoadingStopper.stop(model.submitState)

}
