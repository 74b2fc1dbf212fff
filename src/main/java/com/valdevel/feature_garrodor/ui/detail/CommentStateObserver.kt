/*
 * Reacts to comment-list states on the detail fragment. Loading shows the comment progress bar.
 * Success and error both hide the progress bar and the overlay and refresh the comment list. Idle
 * hides them and offers a no-internet sheet whose retry resets and reloads the screen.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState

class CommentStateObserver(
    private val viewModel: DetailMyRequestFragment,
) : (ResultState<*>) -> Unit {
    override fun invoke(result: ResultState<*>) {
        viewModel.apply {
            when (result) {
                is LoadingResult<*> -> {
                    binding.progressComment.visibility = View.VISIBLE
                }

                is SuccessResult<*> -> {
                    binding.progressComment.visibility = View.GONE
                    hideOverlay()
                    updateCommentList()
                }

                is ErrorResult<*> -> {
                    // Errors are not shown here; they end the same way as success, with the list
                    // refreshed.
                    binding.progressComment.visibility = View.GONE
                    hideOverlay()
                    updateCommentList()
                }

                is IdleResult<*> -> {
                    binding.progressComment.visibility = View.GONE
                    hideOverlay()
                    viewModel.showNoInternetSheet {
                        viewModel.resetAndReload()
                    }
                }
            }
        }
    }
}
