/*
 * Shows a searchable list of tax objects and, depending on the mode argument, either returns the
 * tapped item to the previous screen or checks whether it is verified. initViewModel reads passId
 * and mode from the arguments, and onFirstStart hands this fragment to the search field's watcher,
 * item-click and clear helpers. searchSolmeDor and checkVerifSolmeDor each register an observer on
 * a view model event stream, then launch the matching coroutine through executeUseCase. The
 * observer then handles the loading, success, error and idle states. The tapped item is kept in
 * welreTix so the check's handlers can build a deep link or pick a sheet.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor

import adapters.TaxObjectAdapter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentSearchSolmedorBinding
import com.google.android.play.core.assetpacks.x0_2
import constants.ApiConstants
import helpers.SearchInputHelper
import listeners.AutoCompleteItemClickListener
import app.welretix.solmedor.CheckVerifDranoZoCoroutine
import app.welretix.solmedor.ClearSolmeDorFilterAction
import app.welretix.solmedor.SolmeDorSearchTextWatcher
import app.welretix.solmedor.OpenSolmeDorDetailAction
import app.welretix.solmedor.RefreshSolmeDorAction
import app.welretix.solmedor.ReloadSolmeDorListAction
import app.welretix.solmedor.ResetSolmeDorSearchAction
import app.welretix.solmedor.SearchSolmeDorCoroutine
import offline.OfflineSystem
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.scroll.KeyboardUtils

class SearchSolmeDorFragment : BaseAppFragment(), TaxObjectAdapter.OnItemClickListener {
    val viewModel: SearchSolmeDorViewModel by viewModel()
    val binding by FragmentAutoClearedValueBinding(FragmentSearchSolmedorBinding::bind)
    /**
     * Main-thread handler: any queued search Runnable on it is removed before each search and when
     * the view is destroyed.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var pendingSearch: Runnable? = null
    /**
     * Null until the first non-empty search result. While it is null, a loading state shows the
     * full overlay; after that, later searches leave the current list visible.
     */
    var adapter: TaxObjectAdapter? = null
    var mode: String? = null
    /**
     * -1 means no pass id argument was given. Otherwise it is parsed in initViewModel and sent to
     * both the search coroutine and the deep link.
     */
    var passId = -1
    /**
     * Item last tapped in verify or add mode. The check handlers read it again when a state
     * arrives, so they use whichever item was stored most recently.
     */
    var welreTix: WelreTixDomainDao? = null

    /**
     * MODE_SELECT serializes the item to JSON, returns it under the pass_data key and closes the
     * screen. Verify and add both start the check, but only for items with a non-null identity.
     * Any other mode, null included, does nothing.
     */
    override fun onItemClick(dao: WelreTixDomainDao) {
        when (mode) {
            ApiConstants.MODE_SELECT -> {
                setPreviousResult(
                    ValdevelApp.gson.toJson(dao), getString(R.string.pass_data)
                )
                navigateUp()
            }

            ApiConstants.MODE_VERIFY -> {
                if (dao.identitasObjekPajak != null) {
                    welreTix = dao
                    checkVerifSolmeDor()
                }
            }

            ApiConstants.MODE_ADD -> {
                if (dao.identitasObjekPajak != null) {
                    welreTix = dao
                    checkVerifSolmeDor()
                }
            }
        }
    }

    fun checkVerifSolmeDor() {
        // Both the item and its identity must be present; otherwise nothing is observed or
        // launched.
        val dao = welreTix ?: return
        val nopar = dao.identitasObjekPajak ?: return
        // Registered before the use case is launched so that the states it emits reach this
        // handler.
        viewModel.checkVerifSolmeDorState.observeEvent(this) { state ->
            when (state) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    val result = state.value
                    val status = result.status
                    val message = result.message
                    // A false status opens the verification report screen. The name's slashes are
                    // swapped for a token before formatting, so a name like A/B is written as
                    // A{slash}B.
                    if (!status) {
                        if (!TextUtils.isEmpty(welreTix?.identitasObjekPajak)) {
                            // The link is opened only while the fragment still has a view.
                            view?.let {
                                openDeepLink(
                                    true, Uri.parse(
                                        getString(
                                            R.string.feature_tax_services_tax_report_verification,
                                            welreTix?.identitasObjekPajak,
                                            welreTix?.namaObjekPajak?.replace("/", "{slash}"),
                                            passId
                                        )
                                    )
                                )
                            }
                        }
                    } else if (!TextUtils.isEmpty(message)) {
                        // When the status is true, only a message equal to the
                        // op_has_been_verified text notifies the offline system and shows the
                        // success sheet. Any other message text is shown as an error.
                        if (message == getString(R.string.op_has_been_verified)) {
                            OfflineSystem.notifyChanged(x0_2.g())
                            showErrorSheet(
                                R.drawable.img_action_success,
                                getString(R.string.congrats),
                                getString(R.string.op_has_been_verified),
                                getString(R.string.manage),
                                OpenSolmeDorDetailAction(this@SearchSolmeDorFragment)
                            )
                        } else {
                            showErrorMessage(Throwable(message))
                        }
                    } else {
                        // True status with an empty message: the object is reported as already
                        // registered, and closing the sheet runs the refresh action.
                        showErrorSheet(
                            R.drawable.img_action_not_found,
                            getString(R.string.sorry),
                            getString(
                                R.string.op_registered_already
                            ),
                            getString(R.string.close),
                            RefreshSolmeDorAction(this@SearchSolmeDorFragment)
                        )
                    }
                }

                is ErrorResult -> {
                    hideOverlay()
                    // Both branches show the same text. Without an identity it is a plain message;
                    // with one it is a failure sheet offering the reset action.
                    if (TextUtils.isEmpty(welreTix?.identitasObjekPajak)) {
                        showErrorMessage(Throwable(getString(R.string.error_message_something_went_wrong_please_try_again)))
                    } else {
                        showFailureSheetFromThrowable(
                            Throwable(getString(R.string.error_message_something_went_wrong_please_try_again)),
                            ResetSolmeDorSearchAction(this@SearchSolmeDorFragment)
                        )
                    }
                }

                is IdleResult -> {
                    hideOverlay()
                    // Idle is treated as no connection. A reload action is attached only when the
                    // stored item has an identity.
                    if (TextUtils.isEmpty(welreTix?.identitasObjekPajak)) {
                        showNoInternetSheet {}
                    } else {
                        showNoInternetSheet(ReloadSolmeDorListAction(this@SearchSolmeDorFragment))
                    }
                }
            }
        }
        // nopar is read once when the check starts; the coroutine is not affected by later changes
        // to welreTix.
        viewModel.executeUseCase(CheckVerifDranoZoCoroutine(viewModel, nopar)::invoke)
    }

    override fun initViewModel() {
        val sPassId = requireArguments().getString(getString(R.string.pass_id))
        // A missing or empty pass id leaves passId at -1.
        if (!sPassId.isNullOrEmpty()) passId = sPassId.toInt()
        // Mode comes from the pass_data key, the same key onItemClick uses to return a selected
        // item.
        mode = requireArguments().getString(getString(R.string.pass_data))
    }

    override fun onFirstStart() {
        binding.etSearch.addTextChangedListener(SolmeDorSearchTextWatcher(this))
        binding.etSearch.setOnItemClickListener(AutoCompleteItemClickListener(this, 1))
        SearchInputHelper().setOnClearListener(binding.etSearch, ClearSolmeDorFilterAction(this))
    }

    fun searchSolmeDor() {
        // Drops any queued search so it cannot run after this one.
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        viewModel.searchSolmeDorState.observeEvent(this) { state ->
            when (state) {
                is LoadingResult -> if (adapter == null) showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    KeyboardUtils.hideKeyboard(binding.etSearch)
                    SearchInputHelper().clearFocus(binding.etSearch)
                    val objects = state.value
                    // Both views are reset to the list state first; an empty result then flips
                    // them back.
                    binding.llEmpty.visibility = View.GONE
                    binding.rvLocalGov.visibility = View.VISIBLE
                    if (objects.size > 0) {
                        // Each non-empty result builds a new adapter and layout manager instead of
                        // updating the old ones.
                        adapter = TaxObjectAdapter(this, objects)
                        binding.rvLocalGov.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        binding.rvLocalGov.adapter = adapter
                    } else {
                        binding.llEmpty.visibility = View.VISIBLE
                        binding.rvLocalGov.visibility = View.GONE
                        // Not-found text is set only when a query was typed. With an empty query,
                        // the empty layout keeps whatever it already shows.
                        if (!TextUtils.isEmpty(binding.etSearch.text)) {
                            binding.ivEmpty.setImageResource(R.drawable.img_action_not_found)
                            binding.tvEmptyTitle.text = getString(R.string.error_message_data_not_found)
                            binding.tvEmptyDetail.text = getString(R.string.please_try_again)
                        }
                    }
                }

                is ErrorResult -> {
                    hideOverlay()
                    KeyboardUtils.hideKeyboard(binding.etSearch)
                    // Title comes from the throwable's message, and the sheet has no button text.
                    showErrorSheet(
                        R.drawable.img_action_failed,
                        getString(R.string.sorry),
                        state.error.message,
                        null
                    ) {}
                }

                is IdleResult -> {
                    hideOverlay()
                    KeyboardUtils.hideKeyboard(binding.etSearch)
                    showNoInternetSheet {}
                }
            }
        }
        // An empty field sends a null query rather than an empty string; otherwise the typed text
        // is sent.
        if (TextUtils.isEmpty(binding.etSearch.text)) {
            viewModel.executeUseCase(
                SearchSolmeDorCoroutine(
                    null, viewModel, passId, mode
                )::invoke
            )
        } else {
            viewModel.executeUseCase(
                SearchSolmeDorCoroutine(
                    binding.etSearch.text.toString(), viewModel, passId, mode
                )::invoke
            )
        }
    }

    override fun onDestroyView() {
        // Removes any queued search so it cannot run after the view and its binding are gone.
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        // Ensures the lazily created view model exists.
        viewModel
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_solmedor

    override fun onSetupViews() {

    }

    override fun initData() {

    }

    override fun onStart() {
        super.onStart()
        val toolbarTitle = getString(R.string.search_op)
        // Add mode shows the add_tax_object title; every other mode, null included, shows
        // search_op.
        setToolbarDefaults(
            if (mode == ApiConstants.MODE_ADD) getString(R.string.add_tax_object) else toolbarTitle,
            null,
            BaseActivity.TOOLBAR_BLACK
        )
    }
}
