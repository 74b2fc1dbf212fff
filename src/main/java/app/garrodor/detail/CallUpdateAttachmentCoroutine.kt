/*
 * Uploads a revised attachment for a ticket and posts the outcome to the view model's
 * attachmentResult. It marks loading, pauses 100 ms, calls the repository and, on an accepted
 * upload, copies the new path and verification status into the attachment before posting success.
 * CallUpdateAttachmentCoroutine wraps that call as a no-argument suspend function.
 */
package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.StringIds
import kotlinx.coroutines.delay
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import livedata.LoadingStarter
import livedata.LoadingStopper

suspend fun DetailMyRequestViewModel.callUpdateAttachment(
    ticketId: Int,
    attachmentDao: AttachmentDomainDao,
    filePath: String,
    verificationStatus: Int,
) {
    LoadingStarter.start(attachmentResult)
    delay(100L)
    when (val result = repository.uploadAttachment(ticketId, attachmentDao, filePath, verificationStatus)) {
        is Success<*> -> {
            // A Success alone is not enough: its payload must be a BooleanDomainDao with a true
            // flag. A false flag posts an error with the generic something-went-wrong text, and
            // any other payload type throws ClassCastException.
            if ((result.data as BooleanDomainDao).boolean) {
                // The attachment changes only after the upload is accepted, so a refused or failed
                // call leaves its old path and status in place.
                with(attachmentDao) {
                    this.verificationStatus = verificationStatus
                    this.filePath = filePath
                }
                attachmentResult.setValue(SuccessResult(attachmentDao))
            } else {
                val message = ValdevelApp.instance().getString(StringIds.error_message_something_went_wrong)
                attachmentResult.setValue(ErrorResult(Throwable(message)))
            }
        }
        is Failure -> {
            val message = result.httpError.throwable
            attachmentResult.setValue(ErrorResult(message))
        }
        is NoConnection -> LoadingStopper.stop(attachmentResult)
    }
}

/** The attachment revision as the file viewer's result hands it to executeUseCase. */
class CallUpdateAttachmentCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val ticketId: Int,
    private val attachmentDao: AttachmentDomainDao,
    private val filePath: String,
    private val verificationStatus: Int
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.callUpdateAttachment(ticketId, attachmentDao, filePath, verificationStatus)
}
