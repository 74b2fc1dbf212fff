/*
 * Shows a QRIS payment screen for a tax bill. On start it loads a stored inquiry and refreshes it
 * through TaxPaymentViewModel, then fills in the principal, penalty and total amounts. After that
 * it asks BankRiauKepriViewModel for the invoice, whose result picks the status text and icon. For
 * unpaid or waiting bills it also draws the QR code and schedules a one-minute refresh. inquiryDao
 * and invoiceDao hold the latest results that all callbacks read, and shouldExitOnDismiss decides
 * whether hiding a sheet or pressing back leaves the screen. The shown card can be saved as a JPEG
 * once storage permissions are granted.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import constants.ApiConstants
import constants.InvoiceStatus
import app.dispatch.PreferenceStore
import qrcode.QrCodeEncoder
import app.res.CurrencyFormatter
import app.res.PermissionHelper

import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_bankriaukepri.data.BankRiaukepriInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * onStart needs passParent, which initViewModel reads from the arguments. When passParent is still
 * -1, or no stored inquiry exists, the screen navigates up instead of loading.
 */
class BankRiauKepriInvoiceFragment : BaseAppFragment() {
    private val binding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)
    /**
     * Starts as the inquiry restored in onStart and is replaced by each successful inquiry result.
     * The invoice requests, the status fallback and the saved file name all read it.
     */
    private var inquiryDao: InquiryDomainDao? = null
    /**
     * Holds the latest invoice. fetchInvoice sets it to null so that the next loading state shows
     * the overlay again.
     */
    private var invoiceDao: BankRiaukepriInvoiceQrisDomainDao? = null
    /**
     * Passed to the permission request and matched in onRequestPermissionsResult so that saving is
     * retried after the grant.
     */
    private val permissionRequestCode = 5235
    /**
     * Set true after an error or idle result and false while loading. When true, hiding a sheet or
     * pressing back navigates up.
     */
    private var shouldExitOnDismiss = false

    override fun getLayoutId(): Int = R.layout.fragment_qris
    /**
     * The single pending invoice refresh. It is kept so it can be removed before rescheduling and
     * in onPause.
     */
    private var refreshRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the refresh runs on the UI thread.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    private val pendingHandler = Handler(Looper.getMainLooper())
    private val taxPaymentViewModel by viewModel<TaxPaymentViewModel>()
    private val bankRiauKepriViewModel by viewModel<BankRiauKepriViewModel>()
    /**
     * -1 means the argument was absent. Other values choose the tax type in fetchInquiry.
     */
    private var passParent = -1

    /**
     * Requests the inquiry only when both a current inquiry and a resolved area exist; otherwise
     * nothing happens. It registers an observer on inquiryState and then calls getRenvaNia, and
     * the retry actions in the failure sheets call it again.
     */
    private fun fetchInquiry() {
        inquiryDao?.let { inquiry ->
            var area: LocalGovtDomainDao? = null
            // The selected area key is resolved through the service locator. A failed lookup is
            // logged and leaves area null, which skips the request.
            val provinceId = PreferenceStore.getString("SELECTED_AREA")
            if (!TextUtils.isEmpty(provinceId)) {
                try {
                    area = ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, provinceId) as LocalGovtDomainDao?
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            area?.let { selectedArea ->
                if (TextUtils.isEmpty(binding.o.text)) {
                    showOverlay()
                }
                // Primary and secondary pass-parent values select their own tax types. The
                // excluded value and any other value keep the default.
                var taxType = ApiConstants.DEFAULT_TAX_TYPE
                if (passParent == ApiConstants.PASS_PARENT_PRIMARY) {
                    taxType = ApiConstants.PRIMARY_TAX_TYPE
                } else if (passParent == ApiConstants.PASS_PARENT_EXCLUDED) {
                    // keeps the default tax type
                } else if (passParent == ApiConstants.PASS_PARENT_SECONDARY) {
                    taxType = ApiConstants.SECONDARY_TAX_TYPE
                }
                taxPaymentViewModel.inquiryState.observe(this) { state ->
                    when (state) {
                        is LoadingResult -> {
                            shouldExitOnDismiss = false
                            if (TextUtils.isEmpty(binding.o.text)) {
                                showOverlay()
                            }
                        }
                        is SuccessResult -> {
                            // Replacing the inquiry with the fresh result means observeInvoice and
                            // saveInvoice use the updated bill data.
                            inquiryDao = state.value
                            hideOverlay()
                            inquiryDao?.let { data ->
                                binding.q.text = data.billNumber
                                if (data.billNumber.isNullOrEmpty()) {
                                    binding.c.visibility = View.GONE
                                } else {
                                    binding.c.visibility = View.VISIBLE
                                }
                                // Principal is the net bill minus the penalty, and the amount
                                // shown as payable is the gross bill minus the service charge. For
                                // example, netto 150000 with denda 10000 gives 140000, and tagihan
                                // 152500 with a service charge of 2500 gives 150000.
                                val totalPokok = data.totalTagihanNetto.subtract(data.denda)
                                val totalDenda = data.denda
                                val totalServiceCharge = data.totalServiceCharge
                                val totalBayar = data.totalTagihan.subtract(totalServiceCharge)

                                binding.o.text = data.nomorTagihan
                                // Each amount is turned into its string form before formatting and
                                // prefixed with the currency label.
                                binding.s.text = "Rp  ${CurrencyFormatter.format("$totalPokok")}"
                                binding.y.text = "Rp  ${CurrencyFormatter.format("$totalDenda")}"
                                binding.C.text = "Rp  ${CurrencyFormatter.format("$totalBayar")}"

                                // Builds a message whose tail is coloured and clickable. Tapping
                                // the tail calls fetchInvoice to check the payment again.
                                val builder = SpannableStringBuilder(
                                    getString(R.string.qris_already_paid_but_not_update)
                                )
                                val greenColor = ContextCompat.getColor(requireContext(), R.color.green_1)
                                // the last 10 characters form the clickable link
                                val startIndex = builder.length - 10
                                val endIndex = builder.length
                                builder.setSpan(
                                    ForegroundColorSpan(greenColor),
                                    startIndex,
                                    endIndex,
                                    0
                                )
                                val clickableSpan = object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        fetchInvoice()
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        // no link color or underline; the color span styles the text
                                    }
                                }
                                builder.setSpan(
                                    clickableSpan,
                                    startIndex,
                                    endIndex,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                binding.n.text = builder
                                // Without LinkMovementMethod the ClickableSpan would not receive
                                // taps.
                                binding.n.movementMethod = LinkMovementMethod.getInstance()
                            } ?: navigateUp()

                            // Runs after every successful inquiry, so the invoice request always
                            // uses the inquiryDao just stored.
                            observeInvoice()
                        }
                        is ErrorResult -> {
                            // Dismissing the failure sheet without retrying leaves the screen.
                            // Retrying runs fetchInquiry again.
                            shouldExitOnDismiss = true
                            hideOverlay()
                            showFailureSheetFromThrowable(state.error) {
                                fetchInquiry()
                            }
                        }
                        is IdleResult -> {
                            // An idle result is treated as having no connection and offers the
                            // same retry.
                            shouldExitOnDismiss = true
                            hideOverlay()
                            showNoInternetSheet { fetchInquiry() }
                        }
                    }
                }
                taxPaymentViewModel.getRenvaNia(
                    selectedArea.kabupatenKotaId,
                    taxType,
                    inquiry.nomorTagihan,
                    false
                )
            }
        }
    }

    /**
     * Registers an observer on invoiceState and then requests the invoice for the current inquiry.
     * A paid flag or a paid invoice status takes priority. Only otherwise does the inquiry's own
     * status decide what is shown.
     */
    private fun observeInvoice() {
        bankRiauKepriViewModel.invoiceState.observe(this) { state ->
            when (state) {
                is LoadingResult -> {
                    // The overlay appears only when no invoice is held yet. The timed refresh,
                    // which keeps invoiceDao set, runs without the overlay.
                    invoiceDao ?: run { showOverlay() }
                }
                is SuccessResult -> {
                    hideOverlay()
                    invoiceDao = state.value

                    var statusText: String? = null
                    var statusDrawable = 0
                    var showInvoiceDetail = false

                    when {
                        invoiceDao!!.paid -> {
                            statusText = requireContext().getString(R.string.paid_off)
                            statusDrawable = R.drawable.ic_check_circle
                        }
                        "${invoiceDao!!.statusTagihan}" == InvoiceStatus.STATUS_PAID -> {
                            statusText = requireContext().getString(R.string.paid_off)
                            statusDrawable = R.drawable.ic_check_circle
                        }
                        else -> {
                            // This reads the inquiry's status, not the invoice's. Unpaid and
                            // waiting show the scan prompt with details, and paid, settled and
                            // expired show their icons. Any other non-empty status navigates up.
                            // An empty status leaves the text null and the icon 0.
                            val tagihan = inquiryDao!!.statusTagihan
                            if (!TextUtils.isEmpty(tagihan)) {
                                // Passing false keeps the comparison case-sensitive, the same as
                                // the default equals used for the waiting check.
                                if (tagihan.equals(InvoiceStatus.STATUS_UNPAID, false)) {
                                    statusText = requireContext().getString(R.string.scan_qris_for_pay)
                                    showInvoiceDetail = true
                                } else if (!tagihan.equals(InvoiceStatus.STATUS_WAITING)) {
                                    if (tagihan.equals(InvoiceStatus.STATUS_PAID, false)) {
                                        statusText = requireContext().getString(R.string.paid_off)
                                        statusDrawable = R.drawable.ic_check_circle
                                    } else if (tagihan.equals(InvoiceStatus.STATUS_EXPIRED, false)) {
                                        statusText = requireContext().getString(R.string.payment_expired)
                                        statusDrawable = R.drawable.ic_close_circle
                                    } else if (tagihan.equals(InvoiceStatus.STATUS_SETTLED, false)) {
                                        statusText = requireContext().getString(R.string.paid)
                                        statusDrawable = R.drawable.ic_check_circle
                                    } else {
                                        navigateUp()
                                    }
                                } else {
                                    statusText = requireContext().getString(R.string.scan_qris_for_pay)
                                    showInvoiceDetail = true
                                }
                            }
                        }
                    }

                    // statusDrawable stays 0 when no icon was chosen, which leaves the image
                    // without a drawable.
                    binding.a.setImageResource(statusDrawable)
                    binding.h.text = statusText

                    // Both views are hidden first, so only unpaid or waiting bills show the save
                    // action and the extra text.
                    binding.i.visibility = View.GONE
                    binding.n.visibility = View.GONE

                    if (showInvoiceDetail) {
                        binding.i.visibility = View.VISIBLE
                        binding.n.visibility = View.VISIBLE
                        binding.k.text = invoiceDao?.merchantName
                        invoiceDao!!.nmId?.let { binding.l.text = getString(R.string.nmid, it) }
                        invoiceDao!!.nns?.let { binding.m.text = getString(R.string.printed_by, it) }
                        // Parses the ISO timestamp with its offset and reformats it with
                        // Indonesian month names. If parsing fails, the raw string is shown
                        // unchanged.
                        invoiceDao!!.expiredAt?.let {
                            var expired: String? = it
                            val indonesianDate = Locale("id", "ID")
                            try {
                                // pattern letter X needs API 24
                                val parser = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", indonesianDate)
                                } else {
                                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", indonesianDate)
                                }
                                val outputFormat = SimpleDateFormat("dd MMMM yyyy HH:mm:ss z", indonesianDate)
                                val date = parser.parse(it)
                                // Sets the output to the device's default time zone, so the expiry
                                // shows in local time whatever offset the server sent.
                                outputFormat.timeZone = TimeZone.getDefault()
                                expired = outputFormat.format(date)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            binding.j.text = getString(R.string.expired, expired)
                        }

                        val qrData = invoiceDao?.qrData
                        // Without QR data the bill cannot be paid here, so the screen shows a
                        // toast and leaves.
                        if (TextUtils.isEmpty(qrData)) {
                            Toast.makeText(requireContext(), getString(R.string.error_message_data_not_found), Toast.LENGTH_SHORT).show()
                            navigateUp()
                        } else {
                            // The app icon is set first as a placeholder. The encoded QR bitmap
                            // then replaces it.
                            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_app)
                            binding.a.setImageBitmap(bitmap)
                            try {
                                QrCodeEncoder().encode(qrData!!).also {
                                    binding.a.setImageBitmap(it)
                                }
                                // Removing the previous refresh before posting keeps only one
                                // pending. Each successful result reschedules it, which polls the
                                // invoice every 60000 ms while the QR code is shown.
                                refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
                                val runnable = InvoiceRefreshRunnable().apply {
                                    refreshRunnable = this
                                }
                                refreshHandler.postDelayed(runnable, 60000)
                            } catch (e: Exception) {
                                // Any encoding failure leaves the screen.
                                navigateUp()
                            }
                        }
                    }
                }
                is ErrorResult -> {
                    hideOverlay()
                    shouldExitOnDismiss = true
                    // Retrying goes through fetchInvoice, which clears invoiceDao so the overlay
                    // appears during the reload.
                    showFailureSheetFromThrowable(state.error) { fetchInvoice() }
                }
                is IdleResult -> {
                    hideOverlay()
                    shouldExitOnDismiss = true
                    showFailureSheet(getString(R.string.error_message_connection_error)) { fetchInvoice() }
                }
            }
        }

        // The result arrives through the observer registered above.
        bankRiauKepriViewModel.getInvoice(inquiryDao)
    }

    /**
     * Clearing invoiceDao first makes the next loading state show the overlay again.
     */
    private fun fetchInvoice() {
        invoiceDao = null
        observeInvoice()
    }

    /**
     * Saving proceeds only when checkOrRequest returns true. Otherwise onRequestPermissionsResult
     * calls this method again once every permission is granted.
     */
    private fun saveInvoice() {
        val permissionHelper = PermissionHelper(requireContext())
        val permList =
            arrayListOf("Read External Storage", "Write External Storage")
        if (permissionHelper.checkOrRequest(this, permList, permissionRequestCode)) {
            try {
                // Renders b at its current size. The background, or a white fill when there is
                // none, is drawn first, because JPEG cannot keep transparency.
                val bitmap =
                    Bitmap.createBitmap(binding.b.width, binding.b.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                binding.b.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
                binding.b.draw(canvas)
                // On API 30 and above the folder sits under Downloads. Below that it sits at the
                // external storage root. Either way it is named after the app.
                val dir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/${getString(R.string.app_name)}")
                } else {
                    File(
                        (Environment.getExternalStorageDirectory()
                            .toString() + "/" + getString(R.string.app_name))
                    )
                }
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The file is named after the bill number, so saving the same bill again
                // overwrites the earlier image.
                val file = "${inquiryDao!!.nomorTagihan}.jpg"
                val path = "${dir.absolutePath}/$file"

                val os = FileOutputStream(path)
                // The image is compressed at full JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                os.close()

                Toast.makeText(
                    requireContext(),
                    getString(R.string.saved_to_folder, path),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: IOException) {
                // the invoice image is not saved when writing fails
                Toast.makeText(
                    requireContext(),
                    e.localizedMessage ?: e.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun initViewModel() {
        // The argument key comes from a string resource. A missing argument gives -1.
        passParent = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    override fun initData() {
    }

    override fun onSetupViews() {
        onNoThrottleClick(binding.i) {
            saveInvoice()
        }
        // Back leaves the screen only after an error or idle result.
        onNoThrottleClick(backImageView) {
            if (shouldExitOnDismiss) {
                navigateUp()
            }
        }
    }

    /**
     * Hiding a failure sheet after an error or idle result leaves the screen instead of showing an
     * empty page.
     */
    override fun onSheetHidden() {
        if (shouldExitOnDismiss) {
            navigateUp()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the scheduled refresh while paused. onStart runs the fetch chain again, and its
        // invoice success schedules a new refresh.
        refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
        pendingRunnable?.let { pendingHandler.removeCallbacks(it) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Saving is retried only if every permission was granted. An empty result, as when the
            // request is cancelled, does nothing.
            if (grantResults.isNotEmpty() && grantResults.count { it != PackageManager.PERMISSION_GRANTED } == 0) {
                saveInvoice()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val title = getString(R.string.qris_payment)
        setToolbarDefaults(title, null, 0)
        // The inquiry is kept in preferences under a resource-defined key and resolved through the
        // service locator.
        val bankRiauKepriInquiry = PreferenceStore.getString(getString(R.string.bankriaukepri_inquiry))
        if (passParent != -1 && !TextUtils.isEmpty(bankRiauKepriInquiry)) {
            try {
                // A failed lookup logs the error and navigates up. fetchInquiry still runs, but
                // with a null inquiry it does nothing.
                inquiryDao = ValdevelApp.serviceLocator.get(InquiryDomainDao::class.java, bankRiauKepriInquiry) as InquiryDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
                navigateUp()
            }
            fetchInquiry()
        } else {
            navigateUp()
        }
    }

    // Reloads the invoice status while the QR code is shown
    private inner class InvoiceRefreshRunnable : Runnable {
        /**
         * Re-requests the invoice. The result goes through the observer in observeInvoice, whose
         * success path posts the next refresh.
         */
        override fun run() {
            bankRiauKepriViewModel.getInvoice(inquiryDao)
        }
    }
}
