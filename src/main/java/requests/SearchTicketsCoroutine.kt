/*
 * Pages through the user's tickets that match a search text, PAGE_SIZE at a time. The tickets are
 * kept in the view model's list, and loading, success, error or idle states are posted to
 * ticketsState.
 */
package requests

import android.text.Editable
import app.cache2.SearchTicketContinuation
import app.cache2.SmartgovLiteRepository
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ticket.TicketEndpoints
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.feature_garrodor.ui.myrequest.MyRequestViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import kotlin.coroutines.Continuation

/**
 * Loads the user's tickets matching text, PAGE_SIZE at a time: from the first page when reset,
 * else the page after those already held, which it appends.
 */
class SearchTicketsCoroutine(
    private val text: Editable?,
    private val viewModel: MyRequestViewModel,
    private val reset: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?
) : suspend () -> Unit {

    override suspend fun invoke() {
        // A held count that is not a multiple of PAGE_SIZE means the last page came back short, so
        // loading more stops. For example, 23 held tickets stop here, while 20 go on to request
        // page 3.
        if (!reset && viewModel.getTickets().size % PAGE_SIZE != 0) return
        viewModel.ticketsState.postValue(LoadingResult())
        // Null text gives an empty query; otherwise the Editable's current text is used.
        val query = "" + (text ?: "")
        // When not resetting, the page is size / PAGE_SIZE + 1. For example, 20 held tickets give
        // 20 / 10 + 1 = 3.
        val page = if (reset) 1 else viewModel.getTickets().size / PAGE_SIZE + 1
        val params = hashMapOf("search" to query, "page" to "$page", "limit" to "$PAGE_SIZE")
        val repository = GlobalContext.get().get<SmartgovLiteRepository>()
        val result = SearchTicketContinuation(
            repository, TicketEndpoints.myTicketsUrl, params, TicketEndpoints.searchTicketPrefix + query
        ).invoke()
        // The list change and the state update run on the main thread, where LiveData's value may
        // be set directly.
        withContext(Dispatchers.Main) {
            when (result) {
                is Success -> {
                    // The list is cleared only after a successful answer, so a failed new search
                    // leaves the earlier tickets in place.
                    if (reset) viewModel.getTickets().clear()
                    // Items of the answer that are not TicketDomainDao are dropped.
                    result.data.filterIsInstance<TicketDomainDao>().forEach { viewModel.getTickets().add(it) }
                    // The state wraps the view model's own list, not a copy, so later pages change
                    // the list the screen already holds.
                    viewModel.ticketsState.value = SuccessResult(viewModel.getTickets())
                }
                is Failure -> viewModel.ticketsState.value = ErrorResult(result.httpError.throwable)
                is NoConnection -> viewModel.ticketsState.value = IdleResult()
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
