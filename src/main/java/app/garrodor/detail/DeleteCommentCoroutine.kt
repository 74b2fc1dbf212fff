/*
 * Withdraws a comment by sending it through repository.postComment and, once the server accepts,
 * rewrites that comment in place and posts it to deleteCommentResult. DeleteCommentCoroutine wraps
 * the call for executeUseCase.
 */
package app.garrodor.detail

import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import kotlinx.coroutines.delay
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import com.valdevel.feature_smartgov_lite.R.string as StringRes
import livedata.LoadingStarter
import livedata.LoadingStopper

suspend fun DetailMyRequestViewModel.deleteComment(commentDao: CommentDomainDao, position: Int) {
    LoadingStarter.start(deleteCommentResult)
    delay(100L)
    when (val result = repository.postComment(commentDao)) {
        is Success<*> -> {
            val data = result.data as BooleanDomainDao
            if (data.boolean) {
                // On acceptance the comment gets status 0, the returned message replaces its text
                // and its delete action is hidden, so it cannot be withdrawn a second time from
                // the list.
                commentDao.status = 0
                commentDao.comment = data.message
                commentDao.showDeleteAction = false
                // position must be a valid index into comments or this store throws; the changed
                // object is written back at that index.
                comments[position] = commentDao
                deleteCommentResult.setValue(SuccessResult(commentDao))
            } else {
                // A false flag posts an error with the generic something-went-wrong text, and the
                // comment is left unchanged.
                val message = ValdevelApp.instance().getString(StringRes.error_message_something_went_wrong)
                deleteCommentResult.setValue(ErrorResult(Throwable(message)))
            }
        }
        is Failure -> {
            val message = result.httpError.throwable
            deleteCommentResult.setValue(ErrorResult(message))
        }
        is NoConnection -> LoadingStopper.stop(deleteCommentResult)
    }
}

/** The comment withdrawal as the detail screen hands it to executeUseCase. */
class DeleteCommentCoroutine(
    private val viewModel: DetailMyRequestViewModel,
    private val commentDao: CommentDomainDao,
    private val position: Int,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.deleteComment(commentDao, position)
}
