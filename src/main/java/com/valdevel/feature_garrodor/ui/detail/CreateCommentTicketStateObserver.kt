/*
 * Drives the detail fragment's UI while a new comment is sent: loading shows the overlay, and
 * every other state hides it first. A success whose flag is true clears the form, refreshes the
 * comments, scrolls to the bottom and shows a success sheet. A false flag, an error or an idle
 * state each show a sheet whose retry calls submitComment again.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import com.valdevel.component_base_domain.BooleanDomainDao
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState
import com.valdevel.feature_smartgov_lite.R

class CreateCommentTicketStateObserver(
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
                    // The success value must be a BooleanDomainDao; any other type makes this cast
                    // throw ClassCastException.
                    val data = result.value as BooleanDomainDao
                    if (data.boolean) {
                        resetViews()
                        updateCommentList()
                        // Posting runs the scroll later on the main thread instead of immediately,
                        // after the current work on the queue has finished.
                        binding.scrollView.post {
                            binding.scrollView.fullScroll(View.FOCUS_DOWN)
                        }
                        showSuccessSheet(getString(R.string.congrats), "${getString(
                            R.string.add_comment)} ${getString(
                            R.string.success)}")
                    } else {
                        showFailureSheetFromThrowable(
                            Throwable("${getString(R.string.add_comment)} ${getString(R.string.failed)}"),
                        ) {
                            viewModel.submitComment()
                        }
                    }
                }

                is ErrorResult<*> -> {
                    hideOverlay()
                    showFailureSheetFromThrowable(result.error) {
                        viewModel.submitComment()
                    }
                }

                is IdleResult<*> -> {
                    hideOverlay()
                    showNoInternetSheet {
                        viewModel.submitComment()
                    }
                }
            }
        }
    }
}
