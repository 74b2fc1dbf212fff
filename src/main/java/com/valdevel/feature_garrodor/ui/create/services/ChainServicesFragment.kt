/*
 * Shows the service-category list for an existing ticket, picked by the pass id from the fragment
 * arguments. On first start it loads the ticket through DetailMyRequestViewModel. A success
 * replaces categoryIds with the ticket's category chain and redraws the list. A failure or idle
 * result shows a retry sheet and sets retryPending, which makes back presses and sheet dismissal
 * close the screen.
 */
package com.valdevel.feature_garrodor.ui.create.services

import android.net.Uri
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.BaseFragment
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.ViewState
import app.ui.callbacks.ResultState
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import helper.ViewClickHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import res.StringRes
import app.garrodor.detail.InitDetailCoroutine

class ChainServicesFragment : CreateRequestServicesFragment() {
    private val detailViewModel by viewModel<DetailMyRequestViewModel>()

    /**
     * True after an error or idle result, false after a success; when true, the back button and a
     * hidden sheet leave the screen instead of keeping it open.
     */
    private var retryPending = false
    /**
     * Stays -1 when the argument is absent, and onFirstStart then closes the screen before any
     * load.
     */
    private var passId = -1
    /**
     * Assigned only in the success branch of handleDetailState.
     */
    private lateinit var ticket: TicketDomainDao

    override fun navigateUp() {
        if (retryPending) {
            super.navigateUp()
        } else {
            super.navigateUp()
        }
    }

    override fun initViewModel() {
        passId = requireArguments().getInt(getString(StringRes.pass_id), -1)
    }

    override fun onFirstStart() {
        if (passId < 0) {
            super.navigateUp()
            return
        }

        loadTicketDetail()
    }

    override fun onSetupViews() {
        super.onSetupViews()
        val backImageView = backImageView
        // If the last load failed, back leaves the screen; otherwise it only hides progress and
        // the screen stays.
        backImageView.setOnClickListener {
            if (it.context != null) {
                ViewClickHelper.onViewClicked(it, ValdevelApp, it)
            }
            if (retryPending) {
                navigateUp()
            } else {
                hideProgress()
            }
        }
    }

    override fun initToolbar() {
        setToolbar(getString(StringRes.create_chain_service), null, 0)
    }

    override fun onCategorySelected(
        context: BaseAppFragment,
        category: CategoryDomainDao
    ) {
        // Types 0 and below or 1 build a create deep link carrying passId, with spaces in the name
        // turned to underscores (for example "Road Repair" becomes "Road_Repair"); higher types
        // open the category itself.
        if (category.tipeLayanan <= 1) {
            CreateRequestServicesFragment.runAfterCheck(context) {
                context.view?.let {
                    val uriString =
                        context.getString(
                            StringRes.feature_garrodor_create,
                            "${category.name}".replace(" ", "_"), category.dinasId, category.id,
                            category.estimation, true, passId
                        )
                    BaseFragment.navigateTo(context, Uri.parse(uriString))
                }
                Unit
            }

        } else {
            CreateRequestServicesFragment.openCategory(context, category) {}
        }
    }

    /**
     * Dismissing a failure sheet without retrying closes the screen.
     */
    override fun onSheetHidden() {
        if (retryPending) {
            navigateUp()
        }
    }

    fun loadTicketDetail() {
        // Registers the state handler, then starts the detail load for passId; retry actions from
        // the failure sheets call this method again.
        detailViewModel.ticketResult.observe(this, ::handleDetailState)
        detailViewModel.executeUseCase(InitDetailCoroutine(detailViewModel, passId, null))
    }

    private fun handleDetailState(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> {
                // Stops any pull-to-refresh spinner so only the overlay shows progress.
                binding.swipeRefresh.isRefreshing = false
                showOverlay()
            }

            is SuccessResult<*> -> {
                hideOverlay()
                retryPending = false

                // The cast assumes a success from this view model always carries a
                // TicketDomainDao.
                ticket = state.value as TicketDomainDao
                // Clearing first makes the list match the ticket's chain exactly, in chain order,
                // before refreshCategories redraws it.
                categoryIds.clear()
                ticket.categoryChain.map { it.ticketCategoryId }.let {
                    categoryIds.addAll(it)
                }
                refreshCategories()
            }

            is ErrorResult<*> -> {
                hideOverlay()
                retryPending = true
                showFailureSheetFromThrowable(
                    state.error,
                    onRetry = { loadTicketDetail() }
                )
            }

            is IdleResult<*> -> {
                // An idle result is treated as having no connection and offers the same reload as
                // an error.
                hideOverlay()
                retryPending = true
                showNoInternetSheet { loadTicketDetail() }
            }
        }
    }
}
