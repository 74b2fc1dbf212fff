package app.garrodor.detail

import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.StringIds
import app.coroutines.delay
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import app.livedata.LoadingStarter
import app.livedata.LoadingStopper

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
            if ((result.getData() as BooleanDomainDao).getBoolean()) {
                with(attachmentDao) {
                    setVerificationStatus(verificationStatus)
                    setFilePath(filePath)
                }
                attachmentResult.k(SuccessResult(attachmentDao))
            } else {
                val message = ValdevelApp.instance().getString(StringIds.error_message_something_went_wrong)
                attachmentResult.k(ErrorResult(Throwable(message)))
            }
        }
        is Failure -> {
            val message = result.getErrorMessage().getThrowable()
            attachmentResult.k(ErrorResult(message))
        }
        is NoConnection -> LoadingStopper.stop(attachmentResult)
    }
}
