/*
 * Shows a QRIS payment screen for a tax bill. onStart reads a stored inquiry and the parent type,
 * then loadTaxPayment observes TaxPaymentViewModel.inquiryState and fills in the bill amounts.
 * Each successful inquiry starts observeInvoice, which observes BankBJBViewModel.invoiceQrisState,
 * picks a status and icon and, for payable bills, encodes qrData into a QR bitmap. A successful QR
 * render schedules a RefreshRunnable after 60 seconds, and onPause removes it. retryNeeded is
 * shared state: errors set it, loading clears it, and the back button and sheet dismissal navigate
 * back only while it is true. saveInvoiceImage writes invoiceContainer to a PNG after a storage
 * permission check.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bjb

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
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import callbacks.AlreadyPaidSpan
import callbacks.RefreshRunnable
import callbacks.RetryConnection
import callbacks.RetryInquiry
import callbacks.RetryInvoice
import callbacks.RetryNoInternet
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import com.valdevel.feature_tax_object.ui.payment.va.bankBjb.BankBJBViewModel
import common.LoadingStopper
import constants.ApiConstants
import constants.InvoiceStatus
import welretix.bankbjb.CallTaxInvoiceQrisCoroutine
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.koin.androidx.viewmodel.ext.android.getViewModel
import prefs.stored
import qrcode.QrCodeEncoder
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.res.PermissionHelper
import utils.formatAmount

open class BankBJBInvoiceFragment : BaseAppFragment() {

    /**
     * Replaced by each successful inquiry result; observeInvoice and saveInvoiceImage dereference
     * it with !!, so they rely on loadTaxPayment having set it.
     */
    var inquiry: InquiryDomainDao? = null
    /**
     * Null until the first invoice result; while it is null a loading result shows the overlay,
     * and after that reloads keep the current content visible.
     */
    var invoiceQris: BankBJBInvoiceQrisDomainDao? = null
    private val taxPaymentViewModel: TaxPaymentViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<TaxPaymentViewModel>(null)
    }
    private val bankBjbViewModel: BankBJBViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<BankBJBViewModel>(null)
    }
    /**
     * True after an error or offline result and false again on loading; gates navigateBack in the
     * back button handler and in onSheetHidden.
     */
    private var retryNeeded = false
    /**
     * Holds the single refresh posted to refreshHandler, so a new QR render can cancel the
     * previous one before posting its own.
     */
    private var refreshRunnable: Runnable? = null
    private var pendingRunnable: Runnable? = null
    /**
     * -1 means the argument was absent, and onStart then leaves the screen; loadTaxPayment maps
     * the other values to a payment type.
     */
    private var parentType = -1
    private val refreshHandler = Handler(Looper.getMainLooper())
    private val callbackHandler = Handler(Looper.getMainLooper())
    private val binding: FragmentQrisBinding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)
    /**
     * Request code passed to PermissionHelper and matched again in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 5235

    override fun getLayoutId(): Int {
        return R.layout.fragment_qris
    }

    override fun initViewModel() {
        // Read from the argument whose key is the pass_parent string, with -1 when it is missing.
        parentType = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    override fun initData() {

    }

    override fun onSetupViews() {
        binding.downloadButton.setOnClickListener {
            // The click helper runs only when the view has a context, but the save below runs in
            // either case.
            if (it.context != null) {
                LoadingStopper.handleViewClick(it, ValdevelApp, it)
            }

            saveInvoiceImage()
        }

        backImageView.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.handleViewClick(it, ValdevelApp, it)
            }

            // Back is ignored while the last load has not failed; it navigates back only after an
            // error or offline result.
            if (retryNeeded) {
                navigateBack()
            }
        }
    }

    override fun onSheetHidden() {
        // Closing a sheet leaves the screen only if retryNeeded is still true from a failed load.
        if (retryNeeded) {
            navigateBack()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the pending QR refresh so none runs while paused; the reload from onStart posts a
        // new one after the next successful invoice.
        refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
        pendingRunnable?.let { callbackHandler.removeCallbacks(it) }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            val countDenied = grantResults.count { it != PackageManager.PERMISSION_GRANTED }
            // An empty grantResults means the request was interrupted, so the save is retried only
            // when results exist and none was denied.
            if (grantResults.isNotEmpty() && countDenied == 0) {
                saveInvoiceImage()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        val name = getString(R.string.qris_payment)
        setToolbarDefaults(name, null, 0)
        // The stored inquiry value under the bankbjb_inquiry key is turned into an
        // InquiryDomainDao below; a blank value or a missing parent type leaves the screen.
        val inquiryRaw = getString(R.string.bankbjb_inquiry).stored
        if (parentType == -1 || TextUtils.isEmpty(inquiryRaw)) {
            navigateBack()
            return
        }

        // If resolving fails, navigateBack runs but loadTaxPayment is still called; with inquiry
        // still null it returns at once.
        try {
            inquiry = ValdevelApp.registryLocator.resolve(InquiryDomainDao::class.java, inquiryRaw)
        } catch (e: Exception) {
            e.printStackTrace()
            navigateBack()
        }

        loadTaxPayment()
    }

    fun loadTaxPayment() {
        // Needs both the inquiry and a resolvable SELECTED_AREA value; without either, no observer
        // is added and nothing is requested.
        val currentInquiry = inquiry ?: return
        val taxObj = "SELECTED_AREA".stored
        var localReference: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(taxObj)) {
            try {
                localReference = ValdevelApp.registryLocator.resolve(LocalGovtDomainDao::class.java, taxObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (localReference == null) {
            return
        }

        // The overlay is shown only on the first load, while no bill number is on screen yet.
        if (TextUtils.isEmpty(binding.nomorTagihanText.text)) {
            showOverlay()
        }

        // PARENT_TYPE_FIRST and PARENT_TYPE_THIRD get their own payment type; PARENT_TYPE_SECOND
        // and any other value use DEFAULT_PAYMENT_TYPE.
        var taxType = ApiConstants.DEFAULT_PAYMENT_TYPE
        if (parentType == ApiConstants.PARENT_TYPE_FIRST) {
            taxType = ApiConstants.PAYMENT_TYPE_FIRST
        } else if (parentType == ApiConstants.PARENT_TYPE_SECOND) {
            taxType = ApiConstants.DEFAULT_PAYMENT_TYPE
        } else if (parentType == ApiConstants.PARENT_TYPE_THIRD) {
            taxType = ApiConstants.PAYMENT_TYPE_THIRD
        }

        // The observer is registered before the request at the end of this method, so the result
        // of that request reaches it.
        taxPaymentViewModel.inquiryState.observeEvent(this) {
            when (it) {
                is LoadingResult -> {
                    retryNeeded = false
                    if (TextUtils.isEmpty(binding.nomorTagihanText.text)) {
                        showOverlay()
                    }
                }
                is SuccessResult -> {
                    inquiry = it.value
                    hideOverlay()

                    // If the success carries no inquiry, this block is skipped, the screen is left
                    // and observeInvoice is not started.
                    inquiry?.let { inq ->
                        binding.billNumberText.text = inq.billNumber
                        // A null or empty bill number hides the whole bill number row.
                        if (inq.billNumber.isNullOrEmpty()) {
                            binding.billNumberLayout.visibility = View.GONE
                        } else {
                            binding.billNumberLayout.visibility = View.VISIBLE
                        }

                        // Principal is the net total minus the penalty, and the shown total
                        // excludes the service charge; e.g. netto 150000 and denda 10000 give
                        // pokok 140000, and totalTagihan 152500 with service 2500 shows 150000.
                        val pokok = inq.totalTagihanNetto.subtract(inq.denda)
                        val denda = inq.denda
                        val service = inq.totalServiceCharge
                        val tagihan = inq.totalTagihan.subtract(service)

                        binding.nomorTagihanText.text = inq.nomorTagihan
                        // Each amount is formatted from its string form and prefixed with the
                        // currency text.
                        binding.pokokText.text = "Rp  " + "$pokok".formatAmount()
                        binding.dendaText.text = "Rp  " + "$denda".formatAmount()
                        binding.totalTagihanText.text = "Rp  " + "$tagihan".formatAmount()

                        val label = SpannableStringBuilder(getString(R.string.qris_already_paid_but_not_update))
                        val color = ContextCompat.getColor(requireContext(), R.color.green_1)
                        val colorSpan = ForegroundColorSpan(color)
                        // The last 10 characters are colored and clickable
                        val start = label.length - 10
                        val end = label.length
                        label.setSpan(colorSpan, start, end, 0)
                        label.setSpan(AlreadyPaidSpan(this@BankBJBInvoiceFragment), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.alreadyPaidText.text = label
                        // LinkMovementMethod is what lets the clickable span receive taps.
                        binding.alreadyPaidText.movementMethod = LinkMovementMethod.getInstance()
                    } ?: navigateBack()

                    // Every successful inquiry, including reloads, starts a fresh invoice request.
                    if (inquiry != null) {
                        observeInvoice()
                    }
                }
                is ErrorResult<*> -> {
                    // Marks the load as failed so that closing the sheet or pressing back leaves
                    // the screen; RetryInquiry receives this fragment.
                    retryNeeded = true
                    hideOverlay()

                    showFailureSheetFromThrowable(it.error, RetryInquiry(this@BankBJBInvoiceFragment))
                }
                is IdleResult -> {
                    // IdleResult is handled as being offline and shows the no-internet sheet.
                    retryNeeded = true
                    hideOverlay()
                    showNoInternetSheet(RetryNoInternet(this@BankBJBInvoiceFragment))
                }
            }
        }
        // Requests the inquiry with the area's kabupatenKotaId, the chosen payment type and the
        // current bill number.
        taxPaymentViewModel.getRenvaNia(localReference.kabupatenKotaId, taxType, currentInquiry.nomorTagihan, false)
    }

    /**
     * Must run after inquiry is set, because both the status checks and the use case read it.
     */
    fun observeInvoice() {
        bankBjbViewModel.invoiceQrisState.observeEvent(this) {
            when (it) {
                is LoadingResult -> {
                    // Only the first invoice load shows the overlay; later refreshes keep the
                    // current QR visible.
                    if (invoiceQris == null) {
                        showOverlay()
                    }
                }
                is SuccessResult -> {
                    hideOverlay()
                    invoiceQris = it.value

                    // With these defaults, an unpaid invoice whose inquiry status is blank clears
                    // the image and shows no status text.
                    var status: String? = null
                    var drawableRes = 0
                    var scanQris = false
                    // The invoice's own paid flag and status take precedence; the inquiry status
                    // is consulted only when neither marks the bill paid.
                    if (invoiceQris!!.paid == true) {
                        status = requireContext().getString(R.string.paid_off)
                        drawableRes = R.drawable.ic_check_circle
                    } else if ("" + invoiceQris!!.statusTagihan == InvoiceStatus.STATUS_PAID) {
                        status = requireContext().getString(R.string.paid_off)
                        drawableRes = R.drawable.ic_check_circle
                    } else if (!TextUtils.isEmpty(inquiry!!.statusTagihan)) {
                        // Checks use contains and stop at the first match, so the order ACTIVE,
                        // UNPAID, PAID, EXPIRED, SETTLED decides the label when a status holds
                        // more than one; only ACTIVE and UNPAID make the bill payable.
                        if (inquiry!!.statusTagihan?.contains(InvoiceStatus.STATUS_ACTIVE) == true) {
                            scanQris = true
                            status = requireContext().getString(R.string.scan_qris_for_pay)
                        } else if (inquiry!!.statusTagihan?.contains(InvoiceStatus.STATUS_UNPAID) == true) {
                            scanQris = true
                            status = requireContext().getString(R.string.scan_qris_for_pay)
                        } else if (inquiry!!.statusTagihan?.contains(InvoiceStatus.STATUS_PAID) == true) {
                            status = requireContext().getString(R.string.paid_off)
                            drawableRes = R.drawable.ic_check_circle
                        } else if (inquiry!!.statusTagihan?.contains(InvoiceStatus.STATUS_EXPIRED) == true) {
                            status = requireContext().getString(R.string.payment_expired)
                            drawableRes = R.drawable.ic_close_circle
                        } else if (inquiry!!.statusTagihan?.contains(InvoiceStatus.STATUS_SETTLED) == true) {
                            status = requireContext().getString(R.string.paid)
                            drawableRes = R.drawable.ic_check_circle
                        } else {
                            // An unknown status leaves the screen, but the view updates below
                            // still run with the default values.
                            navigateBack()
                        }
                    }

                    binding.qrImage.setImageResource(drawableRes)
                    binding.statusText.text = status
                    // The download button and already-paid link start hidden and are shown only
                    // for payable bills.
                    binding.downloadButton.visibility = View.GONE
                    binding.alreadyPaidText.visibility = View.GONE
                    if (scanQris) {
                        binding.downloadButton.visibility = View.VISIBLE
                        binding.alreadyPaidText.visibility = View.VISIBLE
                        binding.merchantNameText.text = invoiceQris?.merchantName

                        // These optional fields overwrite their text only when present; otherwise
                        // the earlier text stays.
                        invoiceQris?.nmid?.apply {
                            binding.nmidText.text = getString(R.string.nmid, this)
                        }

                        invoiceQris?.printedBy?.apply {
                            binding.printedByText.text = getString(R.string.printed_by, this)
                        }

                        invoiceQris?.expiredDate?.apply {
                            binding.expiredText.text = getString(R.string.expired, this)
                        }

                        val invoiceText = invoiceQris?.qrData
                        // A missing QR payload shows a toast and leaves the screen.
                        if (TextUtils.isEmpty(invoiceText)) {
                            Toast.makeText(requireContext(), getString(R.string.error_message_data_not_found), Toast.LENGTH_SHORT).show()
                            navigateBack()
                        } else {
                            // The app icon serves as a placeholder; it remains if encoding throws
                            // and the screen is left.
                            val oldBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_app)
                            binding.qrImage.setImageBitmap(oldBitmap)
                            try {
                                val qrCodeEncoder = QrCodeEncoder()
                                val bitmap = qrCodeEncoder.encode(invoiceText)
                                binding.qrImage.setImageBitmap(bitmap)

                                // Cancels any earlier refresh before posting, so only one refresh
                                // is pending at a time; 60000 ms is 60 seconds.
                                refreshRunnable?.let { triggerRun -> refreshHandler.removeCallbacks(triggerRun) }
                                refreshRunnable = RefreshRunnable(this@BankBJBInvoiceFragment, 0)
                                refreshHandler.postDelayed(refreshRunnable!!, 60000)
                            } catch (e: Exception) {
                                navigateBack()
                            }
                        }
                    }
                }
                is ErrorResult<*> -> {
                    hideOverlay()
                    // Invoice failures also set retryNeeded, so dismissing the sheet leaves the
                    // screen.
                    retryNeeded = true
                    showFailureSheetFromThrowable(it.error, RetryInvoice(this))
                }
                is IdleResult -> {
                    hideOverlay()
                    retryNeeded = true
                    // An IdleResult here shows a connection-error sheet with RetryConnection
                    // instead of the no-internet sheet used for the inquiry.
                    showFailureSheet(getString(R.string.error_message_connection_error), RetryConnection(this))
                }
            }
        }
        // Passes the current inquiry and null to CallTaxInvoiceQrisCoroutine, run by
        // bankBjbViewModel; its results arrive at the observer above.
        bankBjbViewModel.executeUseCase(CallTaxInvoiceQrisCoroutine(bankBjbViewModel, inquiry, null))
    }

    /**
     * Saves only when PermissionHelper.requestPermissions returns true; otherwise the permission
     * result callback calls this again once every permission is granted.
     */
    private fun saveInvoiceImage() {
        val permissionHelper = PermissionHelper(requireContext())
        if (permissionHelper.requestPermissions(this, arrayListOf(
                "Read External Storage", "Write External Storage"
        ), permissionRequestCode)) {
            try {
                val viewToSave = binding.invoiceContainer
                // The bitmap takes the container's current size, so the view must already be laid
                // out.
                val bitmap = Bitmap.createBitmap(viewToSave.width, viewToSave.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val background = viewToSave.background
                // Without a background the canvas is filled white, so the PNG is not transparent.
                if (background != null) {
                    background.draw(canvas)
                } else {
                    canvas.drawColor(Color.WHITE)
                }

                viewToSave.draw(canvas)

                val folder: File
                // Android 11 and later write under the public Downloads directory, older versions
                // under the external storage root, both in a folder named after the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name))
                } else {
                    folder = File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
                }

                if (!folder.exists()) {
                    folder.mkdirs()
                }

                // The file is named by the bill number, so saving the same bill again overwrites
                // the earlier file; e.g. bill 1234 gives 1234.png.
                val path = folder.absolutePath + "/" + inquiry!!.nomorTagihan + ".png"
                val outputStream = FileOutputStream(path)
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.close()

                Toast.makeText(requireContext(), getString(R.string.saved_to_folder, path), Toast.LENGTH_SHORT).show()
            } catch (_: IOException) {
            }
        }
    }
}
