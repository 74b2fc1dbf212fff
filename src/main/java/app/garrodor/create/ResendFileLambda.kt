/*
 * Sends the ticket again with its fileId through the repository's createTicket, and publishes the
 * returned data on ticketResultLiveData. The live data is set to loading and a 100 ms delay runs
 * before the request.
 */
package app.garrodor.create

import app.coroutines.CoroutineUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.ui.loading.idle
import app.ui.loading.loading
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

class ResendFileLambda(
    private val viewModel:CreateMyRequestViewModel,
    private val fileId:Int,
    private val ticket: CreateTicketDomainDao

) {
    suspend operator fun invoke() {
        viewModel.ticketResultLiveData.loading()
        CoroutineUtils.delay(100L)
        val result = viewModel.repository.createTicket(fileId, ticket)
        if(result is Success) {
            val data = result.data
            viewModel.ticketResultLiveData.setValue(SuccessResult(data))
        }
        // Failures pass the server's own throwable to observers rather than a generic message.
        if (result is Failure) {
            viewModel.ticketResultLiveData.setValue(ErrorResult(error = result.httpError.throwable))
        }
        // A lost connection ends in idle, so no error is shown.
        if (result is NoConnection) {
            viewModel.ticketResultLiveData.idle()
        }
    }
}
