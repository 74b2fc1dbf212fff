/*
 * Shows a searchable list of EFD merchants and returns the one the user picks to the previous
 * screen. Loads start from the first start, typing (debounced), the Enter key, swipe-to-refresh,
 * the toolbar refresh item and the empty view. Each load runs `GetEfdMerchantsSuspend` through the
 * view model and observes `merchantsLiveData`. While a load is in the loading state,
 * `overlayShown` blocks further refreshes and search scheduling until a terminal state clears it.
 * The adapter is bound to `viewModel.results`, so `updateList` only needs to notify it and toggle
 * the empty view.
 */
package com.valdevel.feature_efd.ui.merchant

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.EFDMerchantDomainDao
import com.valdevel.feature_efd.ui.EFDViewModel
import databinding.FragmentMyrequestBinding
import app.efd.GetEfdMerchantsSuspend
import extensions.hideKeyBoard
import merchantlist.MerchantAdapter
import com.valdevel.feature_efd.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

internal class MerchantFragment : BaseAppFragment(), MerchantAdapter.OnMerchantSelectedListener {

    private val binding: FragmentMyrequestBinding by FragmentAutoClearedValueBinding(FragmentMyrequestBinding::bind)
    /**
     * Resolved through Koin on first access with no parameters, guarded by a synchronized lazy.
     */
    private val viewModel: EFDViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<EFDViewModel>(null)
    }

    private lateinit var adapter: MerchantAdapter

    override fun getLayoutId(): Int = R.layout.fragment_myrequest

    override fun onFirstStart() {
        binding.app.quickEmptyImage.setImageResource(R.drawable.img_action_empty)
        binding.app.quickEmptyTitle.text = getString(R.string.error_message_data_not_found)
        binding.app.quickEmptyDescription.text = getString(R.string.request_service_is_empty)

        // The adapter shares the view model's `results` list, so changes to that list appear after
        // `notifyDataSetChanged`.
        adapter = MerchantAdapter(this, viewModel.results)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.list.layoutManager = linearLayoutManager
        binding.list.adapter = adapter

        binding.searchView.requestFocus()

        // The initial load is flagged as not coming from a swipe.
        loadMerchants(false)

        binding.swipeRefresh.setOnRefreshListener {
            onRefresh()
        }

        binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // While the loading overlay is up, typing schedules no reload.
                if (overlayShown) return
                // Debounce typing: reload only after 3 seconds without further input
                searchRunnable?.let { mainHandler.removeCallbacks(it) }
                searchRunnable = Runnable {
                    searchRunnable?.let { mainHandler.removeCallbacks(it) }
                    loadMerchants(false)
                }
                // For example, typing "ab" at 0 s and "c" at 1 s cancels the first runnable, and
                // the reload runs at 4 s.
                mainHandler.postDelayed(searchRunnable!!, 3000)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Enter on key-down hides the keyboard and refreshes at once, consuming the event. Every
        // other key returns false so the field handles it normally.
        binding.searchView.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (context != null) {
                    v.hideKeyBoard(ValdevelApp, v)
                }
                onRefresh()
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun onSetupViews() {
        // Tapping the empty view acts as a retry.
        binding.app.emptyView.setOnClickListener { v ->
            if (v.context != null) {
                v.hideKeyBoard(ValdevelApp, v)
            }
            onRefresh()
        }
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.merchant), null, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The item is added without an id, so `onOptionsItemSelected` handles it in its non-home
        // branch.
        menu.add(getString(R.string.refresh))
            .setTitle(getString(R.string.refresh))
            .setIcon(R.drawable.ic_refresh)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Any item other than home triggers a refresh. Both branches return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
                return false
            }

            else -> {
                onRefresh()
            }
        }

        return false
    }

    private fun loadMerchants(isFromSwipe: Boolean) {
        // Cancels a pending debounced search so it cannot start a second load.
        searchRunnable?.let { mainHandler.removeCallbacks(it) }

        viewModel.merchantsLiveData.observeEvent(this) { state ->
            when(state) {
                is IdleResult<*> -> {
                    hideOverlay()
                    overlayShown = false
                    updateList()
                }
                is LoadingResult<*> -> {
                    // With rows already listed, loading keeps them visible instead of covering
                    // them with the overlay.
                    overlayShown = true
                    if (viewModel.results.size == 0) {
                        showOverlay()
                    }

                }
                is ErrorResult<*> -> {
                    hideOverlay()
                    overlayShown = false
                    updateList()
                }
                is SuccessResult<*> -> {
                    hideOverlay()
                    overlayShown = false
                    updateList()
                }
                else -> {}
            }
        }

        // The current search text is passed as-is along with the swipe flag.
        viewModel.executeUseCase(GetEfdMerchantsSuspend(viewModel, isFromSwipe, binding.searchView.text, null))
    }

    override fun initViewModel() {

    }

    override fun initData() {
    }

    private fun onRefresh() {
        // Refreshes are ignored while a load shows the overlay. Otherwise the swipe spinner is
        // stopped immediately before loading.
        if (overlayShown) return
        binding.swipeRefresh.isRefreshing = false
        loadMerchants(true)
    }

    private fun updateList() {
        binding.swipeRefresh.isRefreshing = false
        adapter.notifyDataSetChanged()
        // With zero results the list is hidden and the empty view shown. Otherwise the reverse
        // applies.
        if (viewModel.results.size == 0) {
            binding.list.visibility = View.GONE
            binding.app.emptyView.visibility = View.VISIBLE
        } else {
            binding.list.visibility = View.VISIBLE
            binding.app.emptyView.visibility = View.GONE
        }
    }

    override fun onMerchantSelected(merchant: EFDMerchantDomainDao) {
        // The converted merchant is handed back under the key "EFD_MERCHANT_SELECTED_RESULT"
        // before leaving the screen.
        setPreviousResult(ValdevelApp.dataConverter.toResult(merchant), "EFD_MERCHANT_SELECTED_RESULT")
        navigateUp()
    }

    /**
     * Bound to the main looper, so the debounced search runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var searchRunnable: Runnable? = null

    override fun onDestroyView() {
        // Removes a pending search so it cannot run after the view is destroyed.
        searchRunnable?.let { mainHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    companion object {

    }
}
