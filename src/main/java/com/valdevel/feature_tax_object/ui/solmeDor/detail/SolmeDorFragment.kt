/*
 * Drives the detail screen for the welreTix record named by passedId: its fields, report history,
 * admin list and current bill, with routes into reporting and payment. Loading starts in
 * setupRecyclerViews through refreshData and loadWelreTix. A successful load starts an inquiry
 * search, and its result sets paid-off mode, which picks between the inquiry list and a single
 * paid-off record. Tapping a history report runs onReportReceived, which, by period and status,
 * starts a report, shows a waiting sheet or looks up an inquiry that then opens payment. The
 * fields welreTix, reportDao, selectedInquiry and showPaidOff are set by these callbacks and read
 * later, so the record must load before the report, payment and admin actions work.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.detail

import adapter.AdminAdapter
import adapter.HistoryAdapter
import adapter.InquiryAdapter
import adapter.TaxObjectBinder
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConstants
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.valdevel.core.ErrorMessages
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.PengelolaUserPelaporanSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentWelreTixBinding
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import com.valdevel.feature_tax_object.ui.payment.renvaNia.DownloadRenvaNiaFragment
import com.valdevel.feature_tax_object.ui.payment.renvaNia.RenvaNiaViewModel
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import com.google.android.play.core.assetpacks.x0_2
import config.AppConstants
import feedback.ClickFeedback
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import v4.FeatureToggle
import java.math.BigDecimal
import java.util.Calendar
import com.valdevel.component_base_feature.R as BaseR
import com.valdevel.core.R as CoreR

/**
 * Implements the notification and three adapter listener interfaces, so the broadcast receiver and
 * the history, admin and inquiry rows call back into this fragment.
 */
class SolmeDorFragment :
    BasePaymentFragment(R.layout.fragment_tax_object),
    NotificationBroadcastReceiver.NotificationListener,
    HistoryAdapter.HistoryListener,
    AdminAdapter.AdminListener,
    InquiryAdapter.InquiryListener {

    val solmeDorViewModel: SolmeDorViewModel by viewModel()
    val taxPaymentViewModel: TaxPaymentViewModel by viewModel()
    val renvaNiaViewModel: RenvaNiaViewModel by viewModel()
    /**
     * The binding is released with the fragment's view, so it is only usable between view creation
     * and onDestroyView.
     */
    val binding: FragmentWelreTixBinding by FragmentAutoClearedValueBinding(FragmentWelreTixBinding::bind)

    lateinit var historyAdapter: HistoryAdapter
    lateinit var adminAdapter: AdminAdapter
    lateinit var inquiryAdapter: InquiryAdapter
    /**
     * Stays null until onResume registers a receiver; onDestroyView unregisters it and resets it
     * to null so the next onResume registers a fresh one.
     */
    var notificationReceiver: NotificationBroadcastReceiver? = null
    /**
     * Set only by a successful load in loadWelreTix. Payment, admin and placeholder code read it
     * with !!, so they need that load to have finished.
     */
    var welreTix: WelreTixDomainDao? = null
    /**
     * Set by confirmDeleteAdmin and read by deleteAdmin and its retries; handleDeleteAdmin clears
     * it only after a successful removal.
     */
    var adminUser: PengelolaUserPelaporanSolmeDorDomainDao? = null
    /**
     * Read from the arguments in readArguments; when it is empty, setupRecyclerViews leaves the
     * screen without loading anything.
     */
    var passedId: String? = null
    /**
     * The history report last passed to onReportReceived; the period and year used for inquiry
     * matching come from it.
     */
    var reportDao: DranoZoDomainDao? = null
    /**
     * Updated only by a successful admin-list result; it decides whether the add-admin button and
     * the admin list are shown.
     */
    var isOwner = false
    /**
     * Set by setPaidOffMode once the inquiry search ends; createOrLoadInquiry reads it to choose
     * between local matching and a direct server lookup.
     */
    var showPaidOff = false
    /**
     * Set when loading welreTix fails, so that onBackPressed leaves at once instead of waiting for
     * the activity to be ready.
     */
    var forceSuperBack = false

    companion object {
        const val TAG: String = "NON_PBB_DETAIL"
        /**
         * Builds the preference key for one id, for example id "7" gives "NON_PBB_DETAIL_7".
         */
        fun tagFor(id: String?): String = "${TAG}_$id"
        fun submitEmail(fragment: SolmeDorFragment) = fragment.submitEmail()
        /**
         * Returns without navigating when the id is empty or the fragment is null. A non-null dao
         * is stored as JSON under tagFor(id) before the deep link, built from a string resource
         * formatted with the id, is opened.
         */
        fun openDetail(fragment: Fragment?, id: String?, dao: WelreTixDomainDao?) {
            if (TextUtils.isEmpty(id) || fragment == null) return
            if (dao != null) {
                val tag = tagFor(id)
                PreferenceStore.putString(tag, ValdevelApp.jsonConverter.toJson(dao))
            }
            val uri = Uri.parse(
                ValdevelApp.appContext()
                    .getString(BaseR.string.feature_tax_object_detail_welretix_non_pbb, id),
            )
            BaseFragment.navigateTo(fragment, uri)
        }
    }

    override fun readArguments() {
        // The argument key is itself a string resource, so the sender must use the same pass_id
        // resource.
        passedId = requireArguments().getString(getString(R.string.pass_id))
    }

    /**
     * Each adapter gets a view model's list object, not a copy of it, so the later observers only
     * call notifyDataSetChanged after those lists change.
     */
    override fun setupRecyclerViews() {
        historyAdapter = HistoryAdapter(this, solmeDorViewModel.reportList)
        binding.rvHistory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvHistory.adapter = historyAdapter
        inquiryAdapter =
            InquiryAdapter(
                this,
                renvaNiaViewModel.inquiryResults,
                false,
            )
        binding.rvInquiry.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvInquiry.adapter = inquiryAdapter
        adminAdapter = AdminAdapter(this, solmeDorViewModel.userReportList)
        binding.rvAdmin.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvAdmin.adapter = adminAdapter
        // A missing id backs out at once; otherwise the first load runs here, which is why onStart
        // refreshes only on later starts.
        if (TextUtils.isEmpty(passedId)) {
            super.onBackPressed()
        } else {
            refreshData()
        }
        // Pull-to-refresh takes the same path as the first load.
        binding.swipeRefresh.setOnRefreshListener { refreshData() }
    }

    override fun setupClickListeners() {
        // Opens the add-admin panel with an empty email field and shows the activity's transparent
        // toolbar layout. A lookup failure there, including the !! on a missing view, is caught
        // and printed, so the panel still opens.
        binding.btnAddAdmin.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            binding.layoutAddAdmin.visibility = View.VISIBLE
            binding.btnAddAdmin.visibility = View.GONE
            binding.etAdminEmail.text = null
            if (activity is BaseActivity) {
                val activity = activity as BaseActivity
                try {
                    val layoutTransparent = activity.findViewById<LinearLayout>(BaseR.id.ll_toolbar_transparent)
                    layoutTransparent!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding.btnCloseAddAdmin.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            hideSearchPanel()
        }
        binding.layoutAddAdmin.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
        }
        binding.btnSubmitAdmin.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            submitEmail()
        }
        // The download sheet opens only while the button is visible and the inquiry list has
        // entries, so taps on a hidden or empty state do nothing.
        binding.btnDownload.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            if (binding.btnDownload.visibility == View.VISIBLE && renvaNiaViewModel.inquiryResults.size > 0) {
                val data = renvaNiaViewModel.inquiryResults
                DownloadRenvaNiaFragment.showDownload(this, data)
            }
        }
        binding.btnRetry.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            refreshData()
        }
    }

    override fun observeViewModels() {
        // Every state other than loading ends in refreshWelreTixList, which redraws from
        // reportList, so an error or idle result shows whatever that list still holds.
        solmeDorViewModel.reportsLiveData.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                    binding.layoutHistoryLoading.visibility = View.VISIBLE
                    binding.rvHistory.visibility = View.GONE
                    binding.layoutHistoryEmpty.visibility = View.GONE
                }

                is SuccessResult -> {
                    hideOverlay()
                    refreshWelreTixList()
                }

                is ErrorResult -> {
                    hideOverlay()
                    refreshWelreTixList()
                }

                is IdleResult -> {
                    hideOverlay()
                    refreshWelreTixList()
                }
            }
        }
        // A loading state changes nothing here. Only success updates isOwner, so after an error or
        // idle result the admin list is redrawn with the previous owner flag.
        solmeDorViewModel.userReportLiveData.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                }

                is SuccessResult -> {
                    hideOverlay()
                    isOwner = result.value.isOwner
                    binding.btnAddAdmin.visibility = if (isOwner) View.VISIBLE else View.GONE
                    refreshAdminList()
                }

                is ErrorResult -> {
                    hideOverlay()
                    refreshAdminList()
                }

                is IdleResult -> {
                    hideOverlay()
                    refreshAdminList()
                }
            }
        }
    }

    fun reportSptpd() {
        // The observer is attached before the request so its result is not missed. When neither
        // feature toggle is on, no request is sent and the tap has no visible effect.
        solmeDorViewModel.reportCountLiveData.observeEvent(this, ::handleReportSptpd)
        if (FeatureToggle.isEnabled(AppConstants.FEATURE_SPTPD_REPORT) || FeatureToggle.isEnabled(AppConstants.FEATURE_SPTPD_PERIOD)) {
            solmeDorViewModel.sendReport()
        }
    }

    fun handleReportSptpd(result: ViewState<Int>) {
        when (result) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                val reportId = result.value
                // The report id from the result and passedId are formatted into the report deep
                // link; the view check stops navigation once this fragment's view is gone.
                if (view != null) {
                    openDeepLink(
                        true,
                        Uri.parse(getString(BaseR.string.feature_tax_services_tax_report_send_nopd, reportId, passedId)),
                    )
                }
            }

            is ErrorResult -> {
                hideOverlay()
                // Both the failure sheet and the no-connection sheet retry by calling reportSptpd
                // again, which attaches a fresh observer and resends.
                showFailureSheetFromThrowable(result.error) { reportSptpd() }
            }

            is IdleResult -> {
                hideOverlay()
                showNoInternetSheet { reportSptpd() }
            }
        }
    }

    /**
     * Clearing selectedInquiry first means a later inquiry error cannot fall back to a bill chosen
     * earlier.
     */
    override fun onReportReceived(report: DranoZoDomainDao?) {
        this.selectedInquiry = null
        this.reportDao = report
        // The reportable period is the previous month
        val cal = Calendar.getInstance()
        // Example: on any day in January 2024 the calendar moves to December 2023, so month is 11
        // (zero-based) and only a report with periode 12 and tahun 2023 counts as current.
        cal.add(Calendar.MONTH, -1)
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        // The !! means the callback must always pass a report. The two branches differ only for
        // unreported or returned reports: a current one starts a report, an older one only shows
        // an out-of-date message.
        if (report!!.periode == month + 1 && report.tahun == year) {
            // Status 0 shows the waiting sheet, and billed, paid or verified reports go to an
            // inquiry lookup. Any other status does nothing.
            when (report.status) {
                ApiConstants.STATUS_UNREPORTED, ApiConstants.STATUS_RETURNED -> reportSptpd()
                0 -> showVerificationWaiting()
                ApiConstants.STATUS_BILLED, ApiConstants.STATUS_PAID, ApiConstants.STATUS_VERIFIED -> createOrLoadInquiry()
            }
        } else {
            when (report.status) {
                ApiConstants.STATUS_UNREPORTED, ApiConstants.STATUS_RETURNED -> showMessage(getString(R.string.lapor_sptpd_out_of_date))
                0 -> showVerificationWaiting()
                ApiConstants.STATUS_BILLED, ApiConstants.STATUS_PAID, ApiConstants.STATUS_VERIFIED -> createOrLoadInquiry()
            }
        }
    }

    /**
     * Without a chosen report there is nothing to match, so nothing happens.
     */
    fun loadInquiryForReport() {
        if (reportDao == null) return
        // With the period toggle on, a bill is matched in the already-loaded inquiry list by its
        // periodePajak; if none matches, no lookup is made.
        val isPbbCategory = FeatureToggle.isEnabled(AppConstants.FEATURE_SPTPD_PERIOD)
        if (isPbbCategory) {
            val inquiries = renvaNiaViewModel.inquiryResults
            val r = reportDao
            if (inquiries.size != 0 && r != null) {
                // The month is padded to two digits, so tahun 2023 with periode 5 gives
                // selectedPeriod "202305".
                var month = "" + r.periode
                if (r.periode < 10) month = "0" + r.periode
                val selectedPeriod = "" + r.tahun + month
                // lastOrNull picks the last matching entry when several bills share a period.
                val availableInquiry = inquiries.lastOrNull {
                    selectedPeriod == it.periodePajak
                }
                if (availableInquiry != null) {
                    solmeDorViewModel.inquiryLiveData.observe(this) { result -> handleInquiry(result) }
                    solmeDorViewModel.loadInquiry("" + availableInquiry.nomorTagihan)
                }
            }
        } else {
            solmeDorViewModel.inquiryLiveData.observe(this) { result -> handleInquiry(result) }
            // The key pads the month to two digits, as createOrLoadInquiry's match does: passedId "X"
            // with tahun 2023 and periode 5 gives "X202305". Both reportDao!! calls rely on the null
            // check at the top of this method.
            solmeDorViewModel.loadInquiry(passedId + reportDao!!.tahun + "%02d".format(reportDao!!.periode))
        }
    }

    /**
     * A local match is looked for only in paid-off mode; otherwise the server lookup in
     * loadInquiryForReport runs directly.
     */
    fun createOrLoadInquiry() {
        if (showPaidOff) {
            var inquiries = renvaNiaViewModel.inquiryResults
            // An empty inquiry list counts as no match even before reportDao is checked.
            var isInquiryFromReportNotExist = inquiries.size == 0
            val r = reportDao
            if (r != null) {
                var month = "" + r.periode
                if (r.periode < 10) month = "0" + r.periode
                val selectedPeriod = "" + r.tahun + month
                // Example: nopd "X", tahun 2023 and periode 5 give "X202305", the bill number
                // expected when the period toggle is off.
                val selectedPeriodFromReport = "" + r.nopd + r.tahun + month
                val availableInquiry =
                    inquiries.lastOrNull {
                    // With the toggle on, only the period string is compared; with it off, both
                    // the bill number and noOp must match the report.
                    if (FeatureToggle.isEnabled(AppConstants.FEATURE_SPTPD_PERIOD)) {
                        selectedPeriod == it.periodePajak
                    } else {
                        "" + it.nomorTagihan == selectedPeriodFromReport && "" + it.noOp == r.nopd
                    }
                }
                isInquiryFromReportNotExist = availableInquiry == null
            }
            // If no inquiry matches, a placeholder with a zero net total is built from the report
            // and tax object and shown in place of a server lookup. This path needs reportDao and
            // welreTix to be set.
            if (isInquiryFromReportNotExist) {
                var month = "" + reportDao!!.periode
                if (reportDao!!.periode < 10) month = "0" + reportDao!!.periode
                val inquiry = InquiryDomainDao()
                inquiry.apply {
                    typeOp = ApiConstants.TYPE_NON_PBB
                    bulanPajak = month
                    tahunPajak = "" + reportDao!!.tahun
                    namaOp = welreTix!!.namaObjekPajak
                    totalTagihanNetto = BigDecimal.valueOf(0L)
                }
                val view = createInquiryView(inquiry, welreTix, true)
                if (view != null) {
                    showCustomView(view)
                }
            } else {
                loadInquiryForReport()
            }
        } else {
            loadInquiryForReport()
        }
    }

    /**
     * The selection is stored before the request so that handleInquiry can fall back to it if the
     * server call fails.
     */
    override fun onInquirySelected(data: InquiryDomainDao?) {
        this.selectedInquiry = data
        renvaNiaViewModel.inquiryState.observeEvent(this, ::handleInquiry)
        // The bill is looked up again on the server by its nomorTagihan; the !! means a row must
        // always pass data.
        renvaNiaViewModel.getInquiry("" + ApiConstants.INQUIRY_SOURCE, data!!.nomorTagihan)
    }

    fun handleInquiry(result: ViewState<InquiryDomainDao>) {
        when (result) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                // A fresh server copy replaces the chosen bill before payment opens.
                this.selectedInquiry = result.value
                showPaymentFor(this.selectedInquiry)
            }

            is ErrorResult -> {
                hideOverlay()
                // When a bill was already chosen, a failed refresh still opens payment with the
                // earlier copy.
                if (this.selectedInquiry != null) {
                    showPaymentFor(this.selectedInquiry)
                } else {
                    val error = result.error
                    if (error != null) {
                        val msg = "" + error.message
                        // The error is matched by its message text: a restricted-ticket message
                        // closes the screen, and a not-found message is checked against the
                        // report's period.
                        if (msg == ValdevelApp.appContext().getString(CoreR.string.error_message_ticket_restricted)) {
                            super.onBackPressed()
                        } else if (msg == ErrorMessages.notFound()) {
                            val r = reportDao
                            if (r != null) {
                                val month = r.periode
                                val year = r.tahun
                                // Same previous-month rule as onReportReceived, but here the month
                                // is made one-based up front, so a December 2023 period gives
                                // currentMonth 12.
                                val cal = Calendar.getInstance()
                                cal.add(Calendar.MONTH, -1)
                                val currentYear = cal.get(Calendar.YEAR)
                                val currentMonth = cal.get(Calendar.MONTH) + 1
                                // Only a current-period report whose status is still 0 shows the
                                // waiting sheet; other not-found cases show the error message.
                                if (month == currentMonth && year == currentYear) {
                                    if (r.status == 0) {
                                        showVerificationWaiting()
                                    } else {
                                        showErrorMessage(error)
                                    }
                                } else {
                                    showErrorMessage(error)
                                }
                            } else {
                                showFailureSheetFromThrowable(error) { onBackPressed() }
                            }
                        } else {
                            showFailureSheetFromThrowable(error) { onBackPressed() }
                        }
                    }
                }
            }

            is IdleResult -> {
                hideOverlay()
                showNoInternetSheet { onBackPressed() }
            }
        }
    }

    /**
     * A null inquiry only clears selectedInquiry and opens nothing.
     */
    fun showPaymentFor(inquiry: InquiryDomainDao?) {
        this.selectedInquiry = inquiry
        if (inquiry != null) {
            val kodeJenisPajak = "" + welreTix!!.kodeJenisPajak
            // The two tax codes without a report get the direct payment type; every other code
            // gets the reported type. The full inquiry list is passed along with the chosen bill.
            val paymentType =
                if (kodeJenisPajak != ApiConstants.TAX_CODE_WITHOUT_REPORT && kodeJenisPajak != ApiConstants.TAX_CODE_WITHOUT_REPORT_SECONDARY) {
                    AppConstants.PAYMENT_TYPE_REPORTED
                } else {
                    AppConstants.PAYMENT_TYPE_DIRECT
                }
            openPayment(this.selectedInquiry, renvaNiaViewModel.inquiryResults, AppConstants.PAYMENT_SOURCE_NON_PBB, paymentType)
        }
    }

    override fun confirmDeleteAdmin(data: PengelolaUserPelaporanSolmeDorDomainDao?) {
        // Stored before the dialog so deleteAdmin, its retries and the success message can read
        // the chosen admin.
        adminUser = data
        val nama = data!!.nama
        val nop = welreTix!!.namaObjekPajak
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.alert))
        builder.setMessage(getString(R.string.remove_admin_question, nama, nop))
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.yes)) { dialog, _ ->
            dialog.dismiss()
            deleteAdmin()
        }
        builder.setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // Yes, which deletes, or No.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Used by pull-to-refresh, the retry button, the no-connection retry and later starts.
     */
    fun refreshData() {
        // Only the x0_2.g() entry is removed here. loadWelreTix(true) also removes the
        // area-specific x0_2.j(kabKotId) entry.
        PreferenceStore.clear(x0_2.g())
        loadWelreTix(false)
    }

    /**
     * Resets the bill section to its loading state before anything else, so old bill content is
     * hidden during the reload.
     */
    fun loadWelreTix(fromArea: Boolean) {
        binding.layoutBillLoading.visibility = View.VISIBLE
        binding.layoutNoBill.visibility = View.GONE
        binding.layoutBill.visibility = View.GONE
        if (fromArea) {
            // The stored area is JSON; a parse failure is printed and areaData stays null.
            val kota = PreferenceStore.getString("SELECTED_AREA")
            var areaData: LocalGovtDomainDao? = null
            if (!TextUtils.isEmpty(kota)) {
                try {
                    areaData = ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, kota)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val kabKotId = areaData!!.kabupatenKotaId
            PreferenceStore.remove(x0_2.g())
            PreferenceStore.remove(x0_2.j(kabKotId))
        }
        // The observer is attached before getWelreTix at the end of this method, so the result of
        // this request reaches it.
        solmeDorViewModel.welreTixLiveData.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                    // The swipe spinner is stopped because the overlay shows progress instead.
                    binding.swipeRefresh.isRefreshing = false
                    showOverlay()
                }

                is SuccessResult -> {
                    welreTix = result.value
                    welreTix?.let {
                        val kodeJenisPajak = "${it.kodeJenisPajak}"
                        // The report section is hidden for the two tax codes without a report,
                        // matching the direct payment type in showPaymentFor.
                        binding.layoutReport.visibility =
                            if (kodeJenisPajak == ApiConstants.TAX_CODE_WITHOUT_REPORT || kodeJenisPajak == ApiConstants.TAX_CODE_WITHOUT_REPORT_SECONDARY) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        TaxObjectBinder.bind(
                            requireContext(),
                            it,
                            binding.layoutWelreTix.tvWelreTixName,
                            binding.layoutWelreTix.tvAddress,
                            binding.layoutWelreTix.tvNopd,
                            binding.layoutWelreTix.tvOwnerName,
                            binding.layoutWelreTix.tvTaxType,
                            binding.layoutWelreTix.tvStatus,
                            binding.layoutWelreTix.tvRegisterDate,
                            binding.layoutWelreTix.tvNpwpd,
                            binding.layoutWelreTix.ivTaxType,
                            true,
                        )
                    }
                    // Only after the record loads is the bill search started; success turns on
                    // paid-off mode, and error or no connection turns it off, which shows the
                    // no-bill layout.
                    welreTix?.let { welreTix ->
                        renvaNiaViewModel.inquiryListState.observeEvent(this) { state ->
                            when (state) {
                                is LoadingResult -> showOverlay()
                                is SuccessResult -> {
                                    hideOverlay()
                                    setPaidOffMode(true)
                                }

                                is ErrorResult -> {
                                    hideOverlay()
                                    setPaidOffMode(false)
                                }

                                is IdleResult -> {
                                    hideOverlay()
                                    setPaidOffMode(false)
                                }
                            }
                        }
                        // The search is keyed by the record's nomorIdentitasWp and passes the
                        // record itself, with TYPE_NON_PBB converted to an Int.
                        renvaNiaViewModel.searchInquiry(ApiConstants.TYPE_NON_PBB.toInt(), "" + welreTix.nomorIdentitasWp, false, welreTix, false)
                    }
                }

                is ErrorResult -> {
                    hideOverlay()
                    // Both failure paths set forceSuperBack, so back leaves at once; the
                    // no-connection sheet retries through refreshData.
                    forceSuperBack = true
                    showErrorMessage(result.error)
                }

                is IdleResult -> {
                    hideOverlay()
                    forceSuperBack = true
                    showNoInternetSheet { refreshData() }
                }
            }
        }
        solmeDorViewModel.getWelreTix(passedId)
    }

    /**
     * Titles are compared to the two strings without regard to case; any other notification is
     * ignored. A match reloads and also clears the area-specific cached entry.
     */
    override fun onNotificationReceived(title: String?) {
        if (title.equals(getString(R.string.verification), ignoreCase = true) || title.equals(getString(R.string.sptpd_report), ignoreCase = true)) {
            loadWelreTix(true)
        }
    }

    /**
     * Back normally waits until the activity is ready; after a failed load it runs at once.
     */
    override fun onBackPressed() {
        if (forceSuperBack) {
            super.onBackPressed()
        } else {
            runAfterActivityReady { super.onBackPressed() }
        }
    }

    fun observeWelreTix() = loadWelreTix(false)

    /** No connection while adding an admin: the sheet that offers to try again. */
    fun showPaidOff(onRetry: () -> Unit) = showNoInternetSheet(onRetry)

    /**
     * Undoes the add-admin button's click: it hides the panel, shows the button again and hides
     * the transparent toolbar.
     */
    fun hideSearchPanel() {
        binding.layoutAddAdmin.visibility = View.GONE
        binding.btnAddAdmin.visibility = View.VISIBLE
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideTransparentToolbar()
        }
    }

    override fun onStart() {
        // Read before super.onStart(), which marks the first start done.
        val laterStart = firstStartDone
        super.onStart()
        setToolbarDefaults(getString(R.string.tax_object_management), null, BaseActivity.TOOLBAR_BLACK)
        // The first start skips this because setupRecyclerViews has already loaded; returning to
        // the screen reloads.
        if (laterStart) {
            this.refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The null check keeps repeated resumes from registering a second receiver.
        if (notificationReceiver == null) {
            notificationReceiver = NotificationBroadcastReceiver()
            notificationReceiver?.listener = this
            requireContext().registerReceiver(notificationReceiver, IntentFilter(getString(R.string.notification_broadcast_receiver)))
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is caught and printed.
     */
    override fun onDestroyView() {
        try {
            if (notificationReceiver != null) {
                requireContext().unregisterReceiver(notificationReceiver)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // Reset so the next onResume registers a new receiver.
        notificationReceiver = null
        solmeDorViewModel.clearDisposables()
        taxPaymentViewModel.clearDisposables()
        super.onDestroyView()
    }

    /**
     * Adds a single refresh action, always shown in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(getString(R.string.refresh)).setTitle(getString(R.string.refresh))
            .setIcon(R.drawable.ic_refresh_primary)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Home goes back; any other item is treated as refresh and is skipped while the overlay is
     * showing. The method always returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else {
            if (!isOverlayShowed) {
                binding.swipeRefresh.isRefreshing = false
                loadWelreTix(true)
            }
        }
        return false
    }

    fun submitEmail() {
        // Without a loaded record and its identitasObjekPajak, the tap returns without showing any
        // error.
        if (welreTix == null || TextUtils.isEmpty(welreTix!!.identitasObjekPajak)) {
            return
        }
        binding.etAdminEmail.error = null
        // An empty field shows the mandatory error and a badly formed address shows the format
        // error; only a valid address is sent.
        if (TextUtils.isEmpty(binding.etAdminEmail.text)) {
            binding.etAdminEmail.error = getString(R.string.mandatory)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(
                binding.etAdminEmail.text!!,
            ).matches()
        ) {
            binding.etAdminEmail.error = getString(R.string.wrong_format_email)
        } else {
            // On success the panel closes and the record reloads along with its area cache, so the
            // new admin appears; the no-connection retry resubmits the field's current text.
            solmeDorViewModel.successLiveData.observeEvent(this) { result ->
                when (result) {
                    is LoadingResult -> showOverlay()
                    is SuccessResult -> {
                        hideOverlay()
                        hideSearchPanel()
                        loadWelreTix(true)
                    }

                    is ErrorResult -> {
                        hideOverlay()
                        showErrorMessage(result.error)
                    }

                    is IdleResult -> {
                        hideOverlay()
                        showNoInternetSheet { submitEmail() }
                    }
                }
            }
            solmeDorViewModel.addAdmin(welreTix!!.identitasObjekPajak, binding.etAdminEmail.text.toString())
        }
    }

    /**
     * Does nothing without a stored admin; retries reuse the same adminUser.
     */
    fun deleteAdmin() {
        if (adminUser != null) {
            solmeDorViewModel.deleteLiveData.observeEvent(this, ::handleDeleteAdmin)
            solmeDorViewModel.removeAdmin(adminUser!!.id)
        }
    }

    fun handleDeleteAdmin(result: ViewState<Any>) {
        when (result) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                // The name and object name are read before adminUser is cleared, since the success
                // message needs both.
                val nama = adminUser!!.nama
                val nop = welreTix!!.namaObjekPajak
                adminUser = null
                showSuccessSheet(getString(R.string.remove_admin_success), getString(R.string.remove_admin_success_desc, nama, nop))
            }

            is ErrorResult -> {
                hideOverlay()
                showFailureSheetFromThrowable(result.error) { deleteAdmin() }
            }

            is IdleResult -> {
                hideOverlay()
                showNoInternetSheet { deleteAdmin() }
            }
        }
    }

    /**
     * The admin section shows only to the owner and only when the list has entries; the adapter is
     * refreshed either way.
     */
    fun refreshAdminList() {
        binding.layoutAdmin.visibility = if (isOwner && solmeDorViewModel.userReportList.size != 0) View.VISIBLE else View.GONE
        adminAdapter.notifyDataSetChanged()
    }

    /**
     * Every part of the bill section is hidden first, then only the parts for the given mode are
     * shown again.
     */
    fun setPaidOffMode(paidOff: Boolean) {
        this.showPaidOff = paidOff
        binding.layoutBillLoading.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.layoutPaidOff.visibility = View.GONE
        binding.layoutPaidOffError.visibility = View.GONE
        binding.rvInquiry.visibility = View.GONE
        // Not paid off shows only the no-bill layout.
        if (!showPaidOff) {
            binding.layoutNoBill.visibility = View.VISIBLE
            binding.layoutBill.visibility = View.GONE
        } else {
            binding.layoutNoBill.visibility = View.GONE
            binding.layoutBill.visibility = View.VISIBLE
            binding.layoutBillInfo.visibility = View.GONE
            var size = renvaNiaViewModel.inquiryResults.size
            // An empty list asks for the single paid-off record, shown in layoutPaidOff by
            // handlePaidOffSolmeDor. A non-empty list shows the inquiry list and the download
            // button.
            if (size == 0) {
                val dao = welreTix
                if (dao != null) {
                    renvaNiaViewModel.paidOffState.observeEvent(this, ::handlePaidOffSolmeDor)
                    renvaNiaViewModel.getPaidOffSolmeDor(dao)
                }
            } else {
                if (showPaidOff) {
                    binding.btnDownload.visibility = View.VISIBLE
                }
                binding.rvInquiry.visibility = View.VISIBLE
                binding.layoutPaidOff.visibility = View.GONE
                binding.layoutPaidOffError.visibility = View.GONE
            }
            inquiryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Success replaces any earlier paid-off view with one built from the result.
     */
    fun handlePaidOffSolmeDor(result: ViewState<InquiryDomainDao>) {
        when (result) {
            is LoadingResult -> {
                showOverlay()
            }

            is SuccessResult -> {
                hideOverlay()
                binding.layoutPaidOff.removeAllViews()
                binding.btnDownload.visibility = View.GONE
                binding.layoutPaidOff.visibility = View.VISIBLE
                binding.layoutPaidOffError.visibility = View.GONE
                val paidView = createInquiryView(result.value, welreTix, false)
                if (paidView != null) {
                    binding.layoutPaidOff.addView(paidView)
                }
            }

            is ErrorResult -> {
                hideOverlay()
                binding.btnDownload.visibility = View.GONE
                binding.layoutPaidOff.visibility = View.GONE
                binding.layoutPaidOffError.visibility = View.VISIBLE
                // The default text is the not-found message. A message equal to it gets the
                // please-report text appended, for example "M" becomes "M, " plus that text, and
                // any other message is shown as it is.
                var error: String = getString(R.string.error_message_data_not_found)
                val errorNonNull = result.error
                if (errorNonNull != null) {
                    val message = errorNonNull.message
                    if (message != null) {
                        error = if (("" + errorNonNull.message) == getString(R.string.error_message_data_not_found)) {
                            "$message, " + getString(R.string.please_report_sptpd)
                        } else {
                            message
                        }
                    }
                }
                binding.ivPaidOffStatus.setImageResource(R.drawable.img_action_failed)
                binding.tvPaidOffError.text = error
            }

            is IdleResult -> {
                hideOverlay()
                // The no-connection sheet here has an empty action, so it offers no retry.
                showNoInternetSheet {}
            }
        }
    }

    fun refreshWelreTixList() {
        binding.layoutHistoryLoading.visibility = View.GONE
        // An empty history shows the empty layout in place of the list.
        binding.rvHistory.visibility = if (solmeDorViewModel.reportList.size == 0) View.GONE else View.VISIBLE
        binding.layoutHistoryEmpty.visibility = if (solmeDorViewModel.reportList.size == 0) View.VISIBLE else View.GONE
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * Shared by onReportReceived and handleInquiry for reports whose status is still 0; the
     * sheet's action does nothing.
     */
    fun showVerificationWaiting() {
        showErrorSheetAction(R.drawable.img_action_waiting, getString(R.string.please_wait), getString(R.string.report_sptpd_verification_process_on_smartgov_this_period), null) {}
    }
}
