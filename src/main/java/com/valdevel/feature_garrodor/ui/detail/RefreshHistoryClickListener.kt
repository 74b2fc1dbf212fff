/*
 * Loads and shows the ticket's disposition history. It first observes historyResult on the detail
 * view model, then runs CallDispositionHistoryCoroutine for the ticket's id and status. Loading
 * shows the overlay; success, error and idle each hide the overlay and open the history dialog, so
 * the dialog appears even when loading fails.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.view.View
import app.garrodor.detail.CallDispositionHistoryCoroutine
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import util.LoadingStopper

class RefreshHistoryClickListener(view: View, private val target: DetailMyRequestFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.context != null) {
            LoadingStopper.stopLoading(view, ValdevelApp.Companion, view)
        }

            // The observer is registered, with the fragment as lifecycle owner, before
            // executeUseCase runs, so states posted by the run reach it while the fragment is
            // active.
            target.detailViewModel.historyResult.observe(target) {
                when (it) {
                    is LoadingResult<*> -> {
                        target.showOverlay()
                    }

                    is SuccessResult<*> -> {
                        target.hideOverlay()
                        target.showDispositionHistoryDialog()
                    }

                    is ErrorResult<*> -> {
                        target.hideOverlay()
                        target.showDispositionHistoryDialog()
                    }

                    is IdleResult<*> -> {
                        target.hideOverlay()
                        target.showDispositionHistoryDialog()
                    }
                }
            }
            // The ticket must be non-null here, or the !! throws before the use case starts.
            target.detailViewModel.executeUseCase(
                CallDispositionHistoryCoroutine(
                    target.detailViewModel,
                    target.ticketId,
                    target.ticket!!.status,
                    null,
                ),
            )
    }
}
