package com.valdevel.feature_garrodor.ui.detail

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.ViewState

class DeleteCommentStateObserver(
    private val viewModel: DetailMyRequestFragment,
) : (ViewState) -> Unit {
    override fun invoke(result: ViewState) {
        viewModel.apply {
            when (result) {
                is LoadingResult -> {
                    showOverlay()
                }

                is SuccessResult -> {
                    hideOverlay()
                    // Only the adapter is redrawn on success; the comment list is not reloaded
                    // here.
                    binding.rvComment.adapter?.notifyDataSetChanged()
                }

                is ErrorResult -> {
                    hideOverlay()
                    showErrorMessage(result.error)
                }

                is IdleResult -> {
                    hideOverlay()
                    // The no-internet sheet gets a null action, so it offers no retry for a
                    // delete.
                    showNoInternetSheet(null)
                }
            }
        }
    }
}
