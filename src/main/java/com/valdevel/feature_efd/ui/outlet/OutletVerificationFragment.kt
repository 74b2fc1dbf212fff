/*
 * Shows an outlet ticket's verification state. On first start it reads the stored ticket JSON and
 * requests the ticket's detail through the view model, and the observed result sets the image,
 * title, text and button. Status 0 or 1 gives a waiting screen with a refresh button. Status 3
 * fetches the ticket's comments for CommentStateHandler. Any other status saves the ticket under
 * the EFD key and shows success. The shared ticketDao field holds the latest ticket for the button
 * handlers, and notification reloads from a broadcast receiver are debounced on the main looper.
 */
package com.valdevel.feature_efd.ui.outlet

import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.u_2
import app.dialog.ButtonClickListener
import app.dialog.CommentStateHandler
import app.dialog.DismissClickListener
import app.dialog.OutletCloseAction
import app.dialog.OutletRetryAction
import app.dispatch.PreferenceStore
import app.garrodor.detail.CallDetailCoroutine
import app.garrodor.detail.CallListCommentCoroutine
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_efd.R
import com.valdevel.feature_efd.databinding.FragmentOutletVerificationBinding
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestViewModel
import feedback.LoadingStopper
import notif.StringRes
import org.koin.androidx.viewmodel.ext.android.viewModel
import strings.StringIds

class OutletVerificationFragment :
    BaseAppFragment(),
    NotificationBroadcastReceiver.NotificationListener {

    private val binding by FragmentAutoClearedValueBinding(FragmentOutletVerificationBinding::bind)

    private val viewModel: DetailMyRequestViewModel by viewModel()

    /**
     * Null until stored JSON parses to a ticket, then replaced by each successful detail result;
     * both button handlers do nothing while it is null.
     */
    private var ticketDao: TicketDomainDao? = null
    private var notificationReceiver: NotificationBroadcastReceiver? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The runnable last posted by onNotificationReload, kept so a newer notification or
     * onDestroyView can remove it before it runs.
     */
    private var pendingRunnable: u_2? = null

    override fun onFirstStart() {
        try {
            // Both buttons start hidden, so nothing is clickable until a detail result or
            // showVerificationFailed makes one visible.
            binding.btnFailed.visibility = View.GONE
            binding.btnSuccess.visibility = View.GONE

            // If fromJson returns null, no detail is requested and the screen stays with both
            // buttons hidden.
            val dao = ValdevelApp.json.fromJson(
                TicketDomainDao::class.java,
                PreferenceStore.getString("OUTLET_VERIFICATION")
            )
            if (dao != null) {
                ticketDao = dao
                loadDetail()
            }
        } catch (exc: Exception) {
            // Any exception while reading or parsing shows a not-found toast, then passes the
            // login string to handleCapturedFile.
            Toast.makeText(
                requireContext(),
                getString(R.string.error_message_data_not_found),
                Toast.LENGTH_SHORT
            ).show()

            handleCapturedFile(ValdevelApp.appContext().getString(StringIds.feature_user_login))
        }
    }

    /**
     * Attaches the result observer before starting CallDetailCoroutine so the loading state is
     * seen. It needs ticketDao to be non-null, since ticketDao!! throws otherwise; both callers
     * check this first.
     */
    fun loadDetail() {
        viewModel.ticketResult.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                    showOverlay()
                }

                is SuccessResult -> {
                    hideOverlay()

                    val ticketData = result.value
                    ticketDao = ticketData

                    // Cleared before the status is checked, so only the else branch leaves a copy
                    // stored; a waiting or rejected result removes any earlier saved ticket.
                    PreferenceStore.remove(keyEfd)

                    // tampilkan hasil jika sedang dan sudah direject
                    if (ticketData != null) {
                        // For example, status 2 falls to else and is saved as success, while 3
                        // takes the reject path.
                        when (ticketData.status) {
                            1, 0 -> {
                                // sedang dan belum diprosess
                                val image = R.drawable.img_action_waiting
                                val title = getString(R.string.waiting_verification)
                                val desc = getString(R.string.waiting_verification_desc)

                                // Relabelled as refresh because the click handler reloads the
                                // detail for status 0 or 1.
                                binding.btnSuccess.text =
                                    getString(R.string.refresh)
                                binding.btnSuccess.visibility = View.VISIBLE

                                binding.ivImage.setImageResource(image)
                                binding.tvTitle.text = title
                                binding.tvDetail.text = desc
                            }
                            3 -> {
                                // direject dan cek keterangan reject
                                // tampilakn keterangan reject
                                viewModel.commentListResult.observe(this, CommentStateHandler(this))

                                // The comment observer is attached just above so it is in place
                                // before this request runs.
                                viewModel.executeUseCase(
                                    CallListCommentCoroutine(viewModel, ticketData.ticketId, null)
                                )
                            }
                            else -> {
                                // selain hal diatas diaggap sudah aktif / sudah dan di proses
                                PreferenceStore.putString(
                                    keyEfd,
                                    ValdevelApp.json.toJson(ticketData)
                                )

                                val image = R.drawable.img_action_success
                                val title = getString(R.string.verification_success)
                                val desc = getString(R.string.verification_success_desc)

                                // Labelled enter because, for any status but 0 or 1, the click
                                // handler calls closeScreen.
                                binding.btnSuccess.text = getString(R.string.enter)
                                binding.btnSuccess.visibility = View.VISIBLE
                                binding.ivImage.setImageResource(image)
                                binding.tvTitle.text = title
                                binding.tvDetail.text = desc
                            }
                        }
                    }
                }

                is ErrorResult -> {
                    hideOverlay()
                    // Failures offer OutletRetryAction, while IdleResult instead shows the
                    // no-internet sheet with OutletCloseAction.
                    showFailureSheetFromThrowable(
                        result.error,
                        OutletRetryAction(this)
                    )
                }

                is IdleResult -> {
                    hideOverlay()
                    showNoInternetSheet(
                        OutletCloseAction(this)
                    )
                }

                else -> {
                    // ignore for now
                }
            }
        }

        // get detail data
        viewModel.executeUseCase(
            CallDetailCoroutine(
                viewModel,
                ticketDao!!.ticketId,
                null
            )
        )
    }

    /**
     * A null or empty comment sets the detail text to null and so clears it. Otherwise the comment
     * is formatted into verification_failed_desc.
     */
    fun showVerificationFailed(comment: String?) {
        val image = R.drawable.img_action_failed
        val title = getString(R.string.verification_failed)
        val desc =
            if (TextUtils.isEmpty(comment)) null
            else getString(R.string.verification_failed_desc, comment)

        binding.btnFailed.visibility = View.VISIBLE
        binding.ivImage.setImageResource(image)
        binding.tvTitle.text = title
        binding.tvDetail.text = desc
    }

    override fun getLayoutId(): Int = R.layout.fragment_outlet_verification

    override fun initData() = Unit

    override fun initViewModel() = Unit

    override fun onSetupViews() {
        binding.btnSuccess.setOnClickListener {
            if (it.context != null) LoadingStopper.newFeedback(it, ValdevelApp.Companion, it)

            // jika masih menunggu maka request ulang
            // selain itu maka kembali
            if (ticketDao != null) {
                // Status 0 or 1 reloads. Any other status, such as 2, uses closeScreen and so
                // skips the confirmation dialog in navigateUp.
                when (ticketDao?.status) {
                    1, 0 -> loadDetail()
                    else -> closeScreen()
                }
            }
        }
        binding.btnFailed.setOnClickListener {
            if (it.context != null) LoadingStopper.newFeedback(it, ValdevelApp.Companion, it)

            // jika reject maka masuk ke form ulang
            if (ticketDao != null) {
                // Navigates only while the fragment still has a view.
                if (view != null) {
                    // The category goes through a string template with spaces replaced, so "Food
                    // Stall" becomes "Food_Stall" and a null category becomes "null". It is
                    // formatted together with opdId, ticketCategoryId and estimation into the
                    // registration link.
                    moveToDeepLink(
                        isPopBackStack = true,
                        deepLinkUri = Uri.parse(
                            getString(
                                R.string.feature_outlet_registration,
                                "${ticketDao?.category}"
                                    .replace(" ", "_"),
                                ticketDao?.opdId,
                                ticketDao?.ticketCategoryId,
                                ticketDao?.estimation
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Back navigation asks for confirmation first, with the yes and no listeners both given 1.
     */
    override fun navigateUp() {
        val d = AlertDialog.Builder(requireContext())
        d.setMessage(getString(StringIds.cancel_verification_question))
        d.setPositiveButton(
            getString(StringIds.yes),
            ButtonClickListener(this, 1)
        )
        d.setNegativeButton(
            getString(StringIds.no),
            DismissClickListener(1)
        )
        d.create().show()
    }

    override fun onDestroyView() {
        // Drops a pending reload so it cannot run after the view is gone.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is caught and printed, and the field is cleared in every case so
        // the next onResume registers afresh.
        try {
            notificationReceiver?.let { robj ->
                requireContext().unregisterReceiver(
                    robj
                )
            }
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }
        notificationReceiver = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The receiver is unregistered only in onDestroyView, so this guard stops a second
        // registration when the fragment resumes after a pause.
        if (notificationReceiver != null) return

        // A receiver is created and registered on resume when none is held, with this fragment
        // as its listener.
        notificationReceiver = NotificationBroadcastReceiver()
            .also { receive -> receive.listener = this }

        requireContext().registerReceiver(
            notificationReceiver,
            IntentFilter(getString(StringRes.notification_broadcast_receiver))
        )
    }

    override fun onStart() {
        super.onStart()

        // The toolbar title is set again on every start.
        setToolbar(
            title = getString(R.string.verification_process)
        )
    }

    /**
     * Calls the base navigateUp directly, bypassing the confirmation dialog of the override.
     */
    fun closeScreen() {
        super.navigateUp()
    }

    /**
     * Notifications are ignored until a ticket is known. Each one removes the previous runnable
     * and posts a new one 1000 ms later, so three notifications within one second lead to a single
     * run, one second after the last.
     */
    override fun onNotificationReload(data: String?) {
        if (ticketDao != null) {
            pendingRunnable?.let { currentRunnable ->
                mainHandler.removeCallbacks(currentRunnable)
            }
            val newRunnable = u_2(
                6,
                data,
                this@OutletVerificationFragment
            )
            pendingRunnable = newRunnable
            mainHandler.postDelayed(newRunnable, 1000)
        }
    }

    companion object {
        /**
         * Key for the saved ticket; it is written only for statuses other than 0, 1 and 3.
         */
        private const val keyEfd = "EFD_DATA"

        /** The screen's delegated properties, as the dialogs' listeners name them. */
        @JvmField val bindingProperties: Array<reflection.Property<Any>> = arrayOf()
    }
}
