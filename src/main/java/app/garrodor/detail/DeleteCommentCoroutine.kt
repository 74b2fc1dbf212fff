package app.garrodor.detail

import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import com.valdevel.component_base_domain.BooleanDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import app.coroutines.delay
import app.filter.Success
import app.filter.Failure
import app.filter.NoConnection
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import app.garrodor.res.StringRes
import app.livedata.LoadingStarter
import app.livedata.LoadingStopper

suspend fun DetailMyRequestViewModel.deleteComment(commentDao: CommentDomainDao, position: Int) {
    LoadingStarter.start(commentResult)
    delay(100L)
    when (val result = repository.postComment(commentDao)) {
        is Success<*> -> {
            val data = result.getData() as BooleanDomainDao
            if (data.getBoolean()) {
                commentDao.setStatus(0)
                commentDao.setComment(data.getMessage())
                commentDao.setShowDeleteAction(false)
                comments[position] = commentDao
                commentResult.k(SuccessResult(commentDao))
            } else {
                val message = ValdevelApp.instance().getString(StringRes.error_message_something_went_wrong)
                commentResult.k(ErrorResult(Throwable(message)))
            }
        }
        is Failure -> {
            val message = result.getErrorMessage().getThrowable()
            commentResult.k(ErrorResult(message))
        }
        is NoConnection -> LoadingStopper.stop(commentResult)
    }
}
