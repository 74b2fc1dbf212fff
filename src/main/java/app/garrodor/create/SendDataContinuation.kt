/*
 * Submits the filled form as a ticket through repository.updateFormBuilderResult, together with
 * the selected day and session, and reports on createTicketLiveData. On Success the returned
 * ticket goes to SaveFavoriteContinuation through executeUseCase, which posts the final result. On
 * Failure the HTTP error's throwable is posted, and on NoConnection loading is only stopped.
 */
package app.garrodor.create

import kotlin.coroutines.Continuation
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import app.ui.loading.LoadingStarter
import app.ui.loading.LoadingStopper
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import kotlinx.coroutines.delay

/**
 * Sends the create-ticket request with the selected day and session. On success the
 * request is saved as a favorite via [SaveFavoriteContinuation].
 */
class SendDataContinuation(
    private val viewModel: CreateMyRequestViewModel,
    private val queueId: Long,
    private val slotIndex: Int,
    private val count: Int,
    private val priority: Int,
    private val note: String?,
    private val formResultDao: FormBuilderResultDomainDao,
    private val visitorCategory: Int?,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Loading is posted first, then a 100 ms pause runs before the selection is read and the
        // request is sent.
        LoadingStarter.start(viewModel.createTicketLiveData)
        delay(100)
        // With no selected day the date is sent as an empty string through orEmpty, while no
        // selected session sends a null session id.
        val ticketDate = if (viewModel.selectedDay != null) viewModel.selectedDay!!.fullDate else null
        val sessionId = if (viewModel.selectedSession != null) viewModel.selectedSession!!.id else null

        when (val response = viewModel.repository.updateFormBuilderResult(
            queueId,
            slotIndex,
            count,
            priority,
            viewModel.attachments,
            note.orEmpty(),
            formResultDao,
            ArrayList<String>(),
            ticketDate.orEmpty(),
            sessionId,
            visitorCategory
        )) {
            is Success -> {
                val aduan = response.data
                // This cast throws ClassCastException if data is not a CreateTicketDomainDao.
                // Loading is not stopped here; it stays until SaveFavoriteContinuation posts its
                // result.
                viewModel.executeUseCase(SaveFavoriteContinuation(viewModel, aduan as CreateTicketDomainDao))
            }
            is Failure -> viewModel.createTicketLiveData.postValue(ErrorResult(response.httpError.throwable))
            is NoConnection -> LoadingStopper.stop(viewModel.createTicketLiveData)
        }
    }
}
