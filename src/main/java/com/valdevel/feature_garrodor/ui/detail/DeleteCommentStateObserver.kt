/*
 * Updates the detail fragment while a comment is deleted: loading shows the overlay and every
 * other state hides it. Success only tells the comment adapter that its data changed, without
 * reloading anything. Errors go to showErrorMessage, and idle shows a no-internet sheet whose
 * retry does nothing.
 */
package com.valdevel.feature_garrodor.ui.detail

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState

class DeleteCommentStateObserver(
    private val viewModel: DetailMyRequestFragment,
) : (ResultState<*>) -> Unit {
    override fun invoke(result: ResultState<*>) {
        viewModel.apply {
            when (result) {
                is LoadingResult<*> -> {
                    showOverlay()
                }

                is SuccessResult<*> -> {
                    hideOverlay()
                    binding.rvComments.adapter?.notifyDataSetChanged()
                }

                is ErrorResult<*> -> {
                    hideOverlay()
                    showErrorMessage(result.error)
                }

                is IdleResult<*> -> {
                    hideOverlay()
                    showNoInternetSheet {}
                }
            }
        }
    }
}
