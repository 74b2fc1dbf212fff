/*
 * Shows the user's notifications, loads them with CallNotificationCoroutine and opens a
 * notification's target when it is tapped. Loads start on first start, on swipe, from the refresh
 * menu item, and when NotificationBroadcastReceiver reports a reload; loadNotifications drops any
 * of them while overlayShown is set. notificationListData drives the list and the badge through
 * refreshList. A tapped notification with a link first goes to ReadNotificationCoroutine, and its
 * result on notificationDetailData decides whether the WelreTix screen or the link opens. The
 * receiver is registered in onResume and released in onDestroyView.
 */
package com.valdevel.feature_garrodor.ui.notif

import app.ui.lists.NotificationAdapter
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentNotificationBinding
import app.ui.callbacks.ErrorResult
import common.FeatureLinkRes
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.notification.CallNotificationCoroutine
import app.notification.NotificationHideLoadingAction
import app.notification.NotificationReadAction
import app.notification.NotificationSyncAction
import app.notification.ReadNotificationCoroutine
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.scroll.LoadMoreScrollListener
import utils.refreshBadge

class NotificationFragment : BaseAppFragment(), NotificationBroadcastReceiver.NotificationListener,
    NotificationAdapter.NotificationListener {
    private lateinit var adapter: NotificationAdapter
    private val binding by FragmentAutoClearedValueBinding(FragmentNotificationBinding::bind)
    internal val viewModel by viewModel<NotificationViewModel>()
    /**
     * Set on tap before the read starts. Its title and description decide the destination once the
     * read succeeds.
     */
    internal var selectedNotification : NotificationDomainDao? = null
    /**
     * Non-null from the first onResume until onDestroyView, which keeps later resumes from
     * registering a second receiver.
     */
    private var receiver: NotificationBroadcastReceiver? = null
    private var scrollListener: LoadMoreScrollListener? = null

    override fun initViewModel() {

    }

    /**
     * Sets the empty-state title with no subtitle, binds the adapter to the view model's
     * notification list, attaches the load-more listener and starts the first load.
     */
    override fun onFirstStart() {
        binding.tvTaskNotFoundTitle.text = getString(R.string.error_message_data_not_found)
        binding.tvTaskNotFoundSubtitle.text = null
        adapter = NotificationAdapter(viewModel.getNotifications(), this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvTask.layoutManager = layoutManager
        binding.rvTask.adapter = adapter
        scrollListener = LoadMoreScrollListener(layoutManager, binding.rvTask, NotificationHideLoadingAction(this))
        binding.rvTask.addOnScrollListener(scrollListener!!)

        loadNotifications(false)
        // A pull during a load is undone at once. Otherwise the load-more listener is reset and a
        // swipe-type load starts.
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (overlayShown) {
                binding.swipeRefreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            scrollListener?.reset()
            binding.swipeRefreshLayout.isRefreshing = true
            loadNotifications(true)
        }
    }

    /**
     * Checks overlayShown itself, so every caller, broadcast reloads included, is dropped while a
     * list or read request is in progress.
     */
    fun loadNotifications(isSwipeToRefresh: Boolean) {
        if (!overlayShown) {
            viewModel.executeUseCase( CallNotificationCoroutine( isSwipeToRefresh, viewModel, true, null ) )
        }
    }

    /**
     * Besides the spinner, the list and the empty state, this also refreshes the app badge through
     * refreshBadge on the application context.
     */
    fun refreshList() {
        binding.swipeRefreshLayout.isRefreshing = false
        ValdevelApp.appContext.refreshBadge()
        adapter.notifyDataSetChanged()
        if (viewModel.getNotifications().size == 0) {
            binding.rvTask.visibility = View.GONE
            binding.llTaskNotFound.visibility = View.VISIBLE
        } else {
            binding.rvTask.visibility = View.VISIBLE
            binding.llTaskNotFound.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_notification

    override fun initData() {
        // notificationListData drives the list itself. notificationDetailData below carries the result of
        // reading a tapped notification.
        viewModel.notificationListData.observe(this, Observer {
                when (it) {
                    is LoadingResult -> {
                        // Unlike the request list, the overlay is shown on every load, even over a
                        // filled list.
                        overlayShown = true
                        showOverlay()
                    }
                    is SuccessResult -> {
                        // Success, error and idle alike clear overlayShown and redraw the list
                        // before hiding the overlay.
                        overlayShown = false
                        refreshList()
                        hideOverlay()
                    }
                    is ErrorResult -> {
                        overlayShown = false
                        refreshList()
                        hideOverlay()
                    }
                    is IdleResult -> {
                        overlayShown = false
                        refreshList()
                        hideOverlay()
                    }
                }
            })
        viewModel.notificationDetailData.observe(this, Observer {
                when (it) {
                    is LoadingResult -> {
                        overlayShown = true
                        showOverlay()
                    }
                    is SuccessResult -> {
                        hideOverlay()
                        // Rows are redrawn after the read, and then the destination is chosen.
                        adapter.notifyDataSetChanged()
                        var opened = false
                        if (selectedNotification != null) {
                            val title = selectedNotification!!.title + ""
                            val description = selectedNotification!!.description + ""
                            // Both checks ignore case. A title containing the sptpd_report string
                            // together with a description containing the verification string opens
                            // the WelreTix screen instead of the link.
                            if (title.contains(getString(R.string.sptpd_report), true) && description.contains(getString(R.string.verification), true)) {
                                opened = true
                                openWelreTixDetail(description)
                            }
                        }
                        // The link opens only if the WelreTix path was not taken and the view
                        // still exists.
                        if (!opened && view != null) {
                            showUri(true, Uri.parse(it.value.link))
                        }
                    }
                    is ErrorResult -> {
                        hideOverlay()
                        // A failed read shows a failure sheet whose action is
                        // NotificationReadAction. The idle case below shows a no-internet sheet
                        // with NotificationSyncAction.
                        showFailureSheetFromThrowable(it.error, NotificationReadAction(this))
                    }
                    is IdleResult -> {
                        hideOverlay()
                        showNoInternetSheet(NotificationSyncAction(this))
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(optionMenu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(optionMenu, inflater)
        val item = optionMenu.add(getString(R.string.refresh))
        item.title = getString(R.string.refresh)
        item.setIcon(R.drawable.ic_refresh_primary)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the exception is caught and logged. receiver is then cleared, so the next onResume registers
     * a new one.
     */
    override fun onDestroyView() {
        try {
            if (receiver != null) {
                requireContext().unregisterReceiver(receiver)
            }
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        }
        receiver = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> navigateUp()
            else -> {
                // Any item other than home reloads like a swipe, with the spinner cleared, unless
                // a request is running.
                if (!overlayShown) {
                    scrollListener?.reset()
                    binding.swipeRefreshLayout.isRefreshing = false
                    loadNotifications(true)
                }
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (receiver != null) return
        // One receiver is registered, at the first resume of the view, for the broadcast named by
        // notification_broadcast_receiver. Its callback is onNotificationReload.
        receiver = NotificationBroadcastReceiver()
        receiver?.listener = this
        requireContext()
            .registerReceiver(receiver, IntentFilter(getString(R.string.notification_broadcast_receiver)))
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.notification), null, BaseActivity.TOOLBAR_BLACK)
        setSystemNavbarColor(BaseActivity.LIGHT_STATUS_BAR)
    }

    /**
     * A notification with a link goes through the read use case. One without a link but with the
     * verification string in its description (case ignored) opens the WelreTix screen directly.
     * Any other tap does nothing.
     */
    override fun onNotificationClick(notification: NotificationDomainDao) {
        if (!TextUtils.isEmpty(notification.link)) {
            selectedNotification = notification
            viewModel.executeUseCase(ReadNotificationCoroutine(notification, viewModel, null))
        } else if (!TextUtils.isEmpty(notification.description) && notification.description!!.contains(getString(R.string.verification), true)) {
            openWelreTixDetail(notification.description)
        }
    }

    /**
     * The broadcast's noId is not used; every reload fetches the whole list as a swipe-type load.
     */
    override fun onNotificationReload(noId: String?) {
        loadNotifications(true)
    }

    /**
     * Takes the text after the first "nomor" up to the next "telah", trimmed: for "x nomor 12
     * telah y", nop is "12". Parsing errors are caught and logged. With a null or empty nop, or no
     * view, nothing opens; otherwise the link formatted from
     * feature_tax_object_detail_welretix_non_pbb with nop is shown.
     */
    fun openWelreTixDetail(notification: String?) {
        var nop: String? = null
        if (notification!!.contains("nomor") && notification.contains("telah")) {
            try {
                nop = notification.split("nomor")[1].split("telah")[0].trim().toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!TextUtils.isEmpty(nop) && view != null) {
            showUri(false, Uri.parse(requireContext().getString(FeatureLinkRes.feature_tax_object_detail_welretix_non_pbb, nop)))
        }
    }
}
