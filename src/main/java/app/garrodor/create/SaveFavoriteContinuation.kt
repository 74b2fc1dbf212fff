/*
 * Finishes ticket creation by posting the created ticket to createTicketLiveData as a
 * SuccessResult. Before that, it tries to save the request through fileRepository.addAllaTo, but
 * only when description, subject and name on the view model are all non-empty. The result of that
 * save never changes what is posted: the early return, Success, Failure and NoConnection all post
 * the same SuccessResult.
 */
package app.garrodor.create

import android.text.TextUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel

/**
 * Runs after a ticket was created. Saves the request as a favorite when description,
 * subject and name are filled in; the created ticket is posted in every case.
 */
class SaveFavoriteContinuation(
    private val viewModel: CreateMyRequestViewModel,
    private val ticketDao: CreateTicketDomainDao
) : suspend () -> Unit {
    override suspend fun invoke() {
        // TextUtils.isEmpty is true for null as well as for an empty string. So any null field
        // takes the early path, which is what makes the !! below hold.
        if (TextUtils.isEmpty(viewModel.description) ||
            TextUtils.isEmpty(viewModel.subject) ||
            TextUtils.isEmpty(viewModel.name)
        ) {
            viewModel.createTicketLiveData.postValue(SuccessResult(ticketDao))
            return
        }

        when (val response = viewModel.fileRepository.addAllaTo(
            viewModel.description!!,
            viewModel.subject!!,
            viewModel.categoryId,
            viewModel.name!!,
            viewModel.opdId
        )) {
            is Success -> {
                val success = response.data
                viewModel.createTicketLiveData.postValue(SuccessResult(ticketDao))
            }
            is Failure -> viewModel.createTicketLiveData.postValue(SuccessResult(ticketDao))
            is NoConnection -> viewModel.createTicketLiveData.postValue(SuccessResult(ticketDao))
        }
    }
}
