/*
 * Cancels a ticket through the repository and posts the outcome to cancelResult;
 * CancelTicketCoroutine wraps the call as a no-argument suspend function and ignores its
 * continuation argument.
 */
package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import livedata.LoadingStopper

suspend fun DetailMyRequestViewModel.cancelTicket(id: Int) {
    when (val result = repository.cancelTicket(id)) {
        is Success<*> -> {
            // Success wraps a new BooleanDomainDao that is true only when the payload equals true,
            // so any other payload gives false instead of a cast failure.
            cancelResult.setValue(SuccessResult(BooleanDomainDao(result.data == true)))
        }
        is Failure -> {
            cancelResult.setValue(ErrorResult(result.httpError.throwable))
        }
        is NoConnection -> LoadingStopper.stop(cancelResult)
    }
}

/** The cancel use case as the detail screen hands it to executeUseCase. */
class CancelTicketCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.cancelTicket(ticketId)
}
