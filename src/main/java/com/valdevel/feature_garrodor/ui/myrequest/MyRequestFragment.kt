/*
 * Shows the user's own ticket requests in a list and reloads them through SearchTicketsCoroutine,
 * filtered by the search box text. A load starts on first start, on swipe-to-refresh, from the
 * refresh menu item, and three seconds after the last keystroke through handler3 and
 * SearchRunnable. loadTickets removes any pending delayed search first. The ticketsState observer
 * sets overlayShown while a load runs and calls refreshList when it ends. overlayShown in turn
 * blocks new loads from swipe, menu and typing.
 */
package com.valdevel.feature_garrodor.ui.myrequest

import app.ui.lists.MyRequestAdapter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentMyrequestBinding
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import config.FeatureToggle
import listeners.KeyListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import requests.LoadMoreCallback
import requests.SearchTicketsCoroutine
import app.ui.scroll.LoadMoreScrollListener

internal class MyRequestFragment : BaseAppFragment(), MyRequestAdapter.MyRequestListener {
    private val viewModel by viewModel<MyRequestViewModel>()
    private val binding by FragmentAutoClearedValueBinding(FragmentMyrequestBinding::bind)
    private lateinit var adapter: MyRequestAdapter
    private var scrollListener: LoadMoreScrollListener? = null
    /**
     * Posts on the main looper, so the delayed search runs on the UI thread, where it reads the
     * search box and starts a load.
     */
    internal val handler3: Handler = Handler(Looper.getMainLooper())
    /**
     * Pending delayed search, kept so that a newer keystroke, loadTickets and onDestroyView can
     * remove it from handler3 before it fires.
     */
    internal var searchRunnable: Runnable? = null

    override fun initViewModel() {

    }

    /**
     * Fills the empty-state texts, wires the list to the view model's tickets, attaches the
     * load-more listener, then starts the first load with isSwipeToRefresh false.
     */
    override fun onFirstStart() {
        binding.rvTask.run {
            binding.liTaskNotFound.run {
                ivTaskNotFound.setImageResource(R.drawable.img_action_empty)
                tvTaskNotFoundTitle.text = getString(R.string.error_message_data_not_found)
                tvTaskNotFoundSubtitle.text = getString(R.string.request_service_is_empty)
            }
            // getTickets returns the view model's single ArrayList, so the adapter is given the
            // same instance that refreshList later checks for size.
            this@MyRequestFragment.adapter = MyRequestAdapter(this@MyRequestFragment, viewModel.getTickets())
            val layoutManager = LinearLayoutManager(this@MyRequestFragment.context, LinearLayoutManager.VERTICAL, false)
            binding.rvTask.layoutManager = layoutManager
            binding.rvTask.adapter = this@MyRequestFragment.adapter
            scrollListener = LoadMoreScrollListener(layoutManager, binding.rvTask, LoadMoreCallback(this@MyRequestFragment))
            binding.rvTask.addOnScrollListener(scrollListener!!)
        }

        binding.edSearch.requestFocus()
        loadTickets(false)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // While a load is running, the pull gesture is undone at once and no second load
            // starts.
            if (overlayShown) {
                binding.swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            scrollListener?.reset()
            binding.swipeRefreshLayout.isRefreshing = true
            loadTickets(true)
        }
        (activity as BaseAppActivity).fabBottom?.tag = getString(R.string.create_request)
        setFabVisibility(View.VISIBLE)
        binding.edSearch.hint = getString(R.string.input_ticket_desc)
        binding.edSearch.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Typing during a load schedules nothing. Otherwise the previous pending search is
                // removed and a new one is posted, so only the last keystroke counts: keys at 0 s,
                // 1 s and 2 s give one search at 5 s.
                if (!this@MyRequestFragment.overlayShown) {
                    searchRunnable?.let { handler3.removeCallbacks(it) }

                    // search once typing has paused for three seconds
                    searchRunnable = SearchRunnable(this@MyRequestFragment)
                    handler3.postDelayed(searchRunnable!!, 3000)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        binding.edSearch.setOnKeyListener ( KeyListener(this, 3) )
    }



    /**
     * Removes any pending delayed search so it cannot start a second load right after this one.
     * Then it hands the current search text and the refresh flag to SearchTicketsCoroutine.
     */
    internal fun loadTickets(isSwipeToRefresh: Boolean) {
        searchRunnable?.let { handler3.removeCallbacks(it) }
        viewModel.executeUseCase( SearchTicketsCoroutine( binding.edSearch.text, viewModel, isSwipeToRefresh, null) )
    }

    /**
     * Stops the swipe spinner and redraws the adapter. When the ticket list has zero items, it
     * shows the empty-state layout instead of the list.
     */
    private fun refreshList() {
        binding.swipeRefreshLayout.isRefreshing = false
        adapter.notifyDataSetChanged()
        if (viewModel.getTickets().size == 0) {
            binding.rvTask.visibility = View.GONE
            binding.liTaskNotFound.llTaskNotFound.visibility = View.VISIBLE
        } else {
            binding.rvTask.visibility = View.VISIBLE
            binding.liTaskNotFound.llTaskNotFound.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_myrequest

    override fun initData() {
        // Success, error and idle are handled alike: hide the overlay, clear overlayShown and
        // redraw through refreshList.
        viewModel.ticketsState.observe(this, Observer {
            when (it) {
                is LoadingResult -> {
                    overlayShown = true
                    // The overlay covers the screen only when no tickets are loaded yet. With 20
                    // tickets shown, a reload just sets overlayShown, which still blocks new
                    // loads.
                    if (viewModel.getTickets().size == 0)
                        showOverlay()
                }
                is SuccessResult -> {
                    hideOverlay()
                    overlayShown =false
                    refreshList()
                }
                is ErrorResult -> {
                    hideOverlay()
                    overlayShown =false
                    refreshList()
                }
                is IdleResult -> {
                    hideOverlay()
                    overlayShown =false
                    refreshList()
                }
            }
        })
    }

    override fun onTicketClick(ticket: TicketDomainDao) {
        openTicketDetail(this, ticket.ticketId)
    }

    /**
     * Opens the create-request URI, whose format string is chosen by FeatureToggle.isBogorEnabled
     * and filled with the service string. Nothing happens when the fragment has no view.
     */
    override fun onCloseRequested() {
        if (view != null) {
            showUri(true, Uri.parse(getString( if (FeatureToggle.isBogorEnabled())
                R.string.feature_garrodor_bogor_create_request_services else R.string.feature_garrodor_create_request_services,
                getString(R.string.service))))
        }
    }

    /**
     * The refresh item is added without an id, so onOptionsItemSelected treats it, like any item
     * other than home, as a reload.
     */
    override fun onCreateOptionsMenu(optionMenu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(optionMenu, inflater)
        val item = optionMenu.add(getString(R.string.refresh))
        item.title = getString(R.string.refresh)
        item.setIcon(R.drawable.ic_refresh)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * The pending search is removed before the view goes away, so it cannot call loadTickets and
     * touch the binding afterwards.
     */
    override fun onDestroyView() {
        searchRunnable?.let { handler3.removeCallbacks(it) }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> navigateUp()
            else -> {
                // This is the same reload as a swipe, except that the spinner is cleared instead
                // of shown. Nothing happens while a load is running.
                if (!overlayShown) {
                    scrollListener?.reset()
                    binding.swipeRefreshLayout.isRefreshing = false
                    loadTickets(true)
                }
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.history), null, 0)
    }

    companion object {
        /**
         * Formats the feature_garrodor_detail string with the ticket id and navigates from parent;
         * a null parent does nothing. The string comes from the application instance, so no
         * attached context is needed.
         */
        fun openTicketDetail(parent: Fragment?, id: Int) {
            if (parent != null) {
                val uri = ValdevelApp.instance.getString(R.string.feature_garrodor_detail, id)
                BaseFragment.navigateTo(parent, Uri.parse(uri))
            }
        }
    }
}
