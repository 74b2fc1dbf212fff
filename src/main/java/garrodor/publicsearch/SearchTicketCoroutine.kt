/*
 * Runs the public ticket search for a view model and posts its outcome to the ticket state.
 * Loading is started first, then success data or the failure's throwable is posted, and a lost
 * connection only stops loading. The wrapper class lets the search run as a suspend action.
 */
package garrodor.publicsearch

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult

import app.state.startLoading
import app.state.stopLoading

import com.valdevel.feature_garrodor.ui.publicAccess.PublicSearchTicketViewModel

import kotlinx.coroutines.delay

internal suspend fun PublicSearchTicketViewModel.searchTicket(query: String) {
    _ticketState.startLoading()
    // Waits 100 ms after loading starts and before the repository is queried.
    delay(100)
    when (val result = repository.searchPublicTicket(query)) {
        is Success -> _ticketState.postValue(SuccessResult(result.data))
        is Failure -> _ticketState.postValue(ErrorResult(result.httpError.throwable))
        is NoConnection -> _ticketState.stopLoading()
    }
}

/** The use case the search screen hands to its view model: searchTicket(query). */
internal class SearchTicketCoroutine(
    private val viewModel: PublicSearchTicketViewModel,
    private val query: String,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * The continuation passed to the constructor is not used.
     */
    override suspend fun invoke() = viewModel.searchTicket(query)
}
