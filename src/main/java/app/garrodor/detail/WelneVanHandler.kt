package app.garrodor.detail

import android.view.View
import app.coroutines.launch
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import app.ui.callbacks.ResultState
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult

/**
 * Does for a PbbRequestServiceDomainDao request what DranoZoHandler does: loading shows the
 * loading view and every other state hides it. On success the returned file list replaces the
 * attachments through WelneVanCoroutine, and the comment list is always refreshed.
 */
class WelneVanHandler(private val receiver: DetailMyRequestFragment) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        with(receiver) {
            when (state) {
                is LoadingResult<*> -> {
                    binding.loadingView.visibility = View.VISIBLE
                }
                is SuccessResult<*> -> {
                    binding.loadingView.visibility = View.GONE
                    // A success value that is not a PbbRequestServiceDomainDao throws
                    // ClassCastException here.
                    val result = state.value as PbbRequestServiceDomainDao
                    val fileLampirans = result.getFileLampirans()
                    // With no file list, the attachments and their empty text stay as they were.
                    if (fileLampirans != null) {
                        val list = attachments
                        // Clearing first means WelneVanCoroutine starts from an empty list and
                        // stale attachments do not remain.
                        list.clear()
                        launch(WelneVanCoroutine(fileLampirans, this, null))
                        updateAttachmentEmptyText()
                    }
                    updateCommentList()
                }
                is ErrorResult<*> -> {
                    binding.loadingView.visibility = View.GONE
                }
                is IdleResult<*> -> {
                    binding.loadingView.visibility = View.GONE
                }
            }
        }
    }

}
