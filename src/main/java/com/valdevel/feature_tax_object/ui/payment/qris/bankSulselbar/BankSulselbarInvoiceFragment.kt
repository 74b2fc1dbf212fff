/*
 * Shows a QRIS invoice for a tax bill and lets the user save the QR as a PNG. onStart reads the
 * inquiry JSON from PreferenceStore and calls loadInquiry. loadInquiry refreshes the inquiry
 * through TaxPaymentViewModel for the selected area. On success it renders the amounts and calls
 * requestInquiry, which observes the invoice state, picks a status and, for unpaid bills, encodes
 * and draws the QR. It also schedules a RefreshRunnable every 60 seconds, and onPause cancels that
 * runnable. The retryPending flag is shared by the failure handlers, the back image and
 * onSheetHidden, and decides when the screen closes.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar

import actions.ConnectionRetry
import actions.InvoiceLinkSpan
import actions.NoInternetRetry
import actions.RefreshRunnable
import actions.RequestInquiryBlock
import actions.RetryInquiry
import actions.RetryInvoice
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_banksulselbar.data.BankSulselbarInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import constants.ApiConstants
import constants.InvoiceStatus
import extensions.LoadingStopper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import org.koin.androidx.viewmodel.ext.android.viewModel
import qrcode.QrCodeEncoder
import app.dispatch.PreferenceStore
import app.res.CurrencyFormatter
import app.res.PermissionHelper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

/**
 * Shows the Bank Sulselbar QRIS invoice for the stored inquiry and lets the user save the QR image.
 */
open class BankSulselbarInvoiceFragment : BaseAppFragment() {

    // General Data
    private var inquiry: InquiryDomainDao? = null

    // Qris Data
    private var qrisInvoice: BankSulselbarInvoiceQrisDomainDao? = null
    /**
     * Set to true after an inquiry or invoice failure, and cleared when a new inquiry load starts.
     * While it is true, tapping the back image or hiding a sheet navigates up.
     */
    private var retryPending = false
    /**
     * Read from the arguments in initViewModel. The value -1 means no parent was passed, and
     * onStart then navigates up instead of loading.
     */
    private var parentPosition = -1
    /**
     * Runs the delayed refresh. refreshTask keeps the last runnable posted, so it can be removed
     * before a new one is scheduled and again in onPause.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var refreshTask: RefreshRunnable? = null

    private val handler5 = Handler(Looper.getMainLooper())
    private var pendingTask: Runnable? = null
    /**
     * Links the permission request made in saveQrisImage to onRequestPermissionsResult, which
     * retries the save only for this code.
     */
    private val permissionRequestCode = 5235
    private val taxPaymentViewModel: TaxPaymentViewModel by viewModel()


    private val bankSulselbarViewModel: BankSulselbarViewModel by viewModel()

    private val binding: FragmentQrisBinding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)

    /**
     * Refreshes the stored inquiry for the selected area and observes the result.
     */
    fun loadInquiry() {
        // Does nothing until onStart has parsed an inquiry. The lambda parameter shadows the
        // field, so the request below uses the stored inquiry number, not a refreshed one.
        inquiry?.let { inquiry ->

            val kabKota: LocalGovtDomainDao? = PreferenceStore.getString("SELECTED_AREA").takeIf {
                !TextUtils.isEmpty(it)
            }?.let { jsonKabKota ->
                try {
                    ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, jsonKabKota)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            kabKota?.let {

                // The overlay is shown only while no bill number has been rendered, so later
                // refreshes update the screen without covering it.
                if (binding.nomorTagihanText.text.isNullOrEmpty()) {
                    showOverlay()
                }

                // Maps the parent from the arguments to an inquiry type. Any unknown parent,
                // including -1, falls back to the primary type.
                val wajibPajak = when (parentPosition) {
                    ApiConstants.PARENT_TERTIARY -> ApiConstants.INQUIRY_TYPE_TERTIARY
                    ApiConstants.PARENT_PRIMARY -> ApiConstants.INQUIRY_TYPE_PRIMARY
                    ApiConstants.PARENT_SECONDARY -> ApiConstants.INQUIRY_TYPE_SECONDARY
                    else           -> ApiConstants.INQUIRY_TYPE_PRIMARY
                }

                // The observer is attached before the request below is sent.
                taxPaymentViewModel.inquiryState.observeEvent(this) { state ->
                    when (state) {
                        is LoadingResult -> {
                            // A new load clears any pending retry, so the back image and sheet
                            // dismissal stop closing the screen.
                            retryPending = false
                            if (binding.nomorTagihanText.text.isNullOrEmpty()) {
                                showOverlay()
                            }
                        }

                        is SuccessResult -> {
                            // The refreshed inquiry replaces the stored one, so requestInquiry and
                            // saveQrisImage use its data.
                            this.inquiry = state.value
                            hideOverlay()

                            // If the result is null the screen navigates up, but requestInquiry is
                            // still called after this block.
                            this.inquiry?.let { inquiry ->

                                binding.billNumberText.text = inquiry.getBillNumber()
                                binding.billNumberLayout.visibility = if (inquiry.getBillNumber().isNullOrEmpty()) View.GONE else View.VISIBLE

                                // The bill total excludes the fine, which is shown on its own
                                // line. For example, a netto of 150000 with a denda of 10000 shows
                                // 140000 as the bill total.
                                val totalTagihan: BigDecimal = inquiry.getTotalTagihanNetto().subtract(inquiry.getDenda())
                                val currentDenda: BigDecimal = inquiry.getDenda()
                                val serviceCharge = inquiry.getTotalServiceCharge()
                                // Total biaya is the gross total minus the service charge. For
                                // example, 155000 minus 5000 gives 150000.
                                val totalBiaya: BigDecimal = inquiry.getTotalTagihan().subtract(serviceCharge)

                                binding.nomorTagihanText.text = inquiry.getNomorTagihan()
                                binding.totalTagihanText.text = "Rp  " + CurrencyFormatter.format("" + totalTagihan)
                                binding.dendaText.text = "Rp  " + CurrencyFormatter.format("" + currentDenda)
                                binding.totalBiayaText.text = "Rp  " + CurrencyFormatter.format("" + totalBiaya)

                                // The last 10 characters of the string resource are coloured and
                                // linked through InvoiceLinkSpan. The resource must be at least 10
                                // characters long, or the span start becomes negative.
                                val styledText = SpannableStringBuilder(getString(R.string.qris_already_paid_but_not_update))
                                val color = (ContextCompat.getColor(requireContext(), R.color.green_1))
                                styledText.setSpan(ForegroundColorSpan(color), styledText.length - 10, styledText.length, 0)
                                val underlinedSpan = InvoiceLinkSpan(this)
                                styledText.setSpan(underlinedSpan, styledText.length - 10, styledText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                binding.paidNotUpdatedText.text = (styledText)
                                // LinkMovementMethod lets taps on this text reach the link span
                                // set above.
                                binding.paidNotUpdatedText.movementMethod = LinkMovementMethod.getInstance()
                            } ?: navigateUp()

                            // Only a successful inquiry leads on to the QRIS invoice request.
                            requestInquiry()
                        }

                        is ErrorResult -> {
                            // An inquiry failure marks a retry as pending and offers RetryInquiry
                            // from the failure sheet.
                            retryPending = true
                            hideOverlay()
                            showFailureSheetFromThrowable(state.error, RetryInquiry(this))
                        }

                        is IdleResult -> {
                            // IdleResult is treated as having no internet connection.
                            retryPending = true
                            hideOverlay()
                            showNoInternetSheet(NoInternetRetry(this))
                        }
                    }
                }

                // The final argument is passed as false. The area id comes from the parsed
                // selected area.
                taxPaymentViewModel.getRenvaNia(
                    kabKota.kabupatenKotaId,
                    wajibPajak,
                    inquiry.getNomorTagihan(),
                    false)
            }
        }
    }

    override fun initData() {}

    override fun initViewModel() {
        val args = requireArguments()
        // A missing argument keeps -1, which onStart treats as invalid and navigates up.
        parentPosition = args.getInt(getString(R.string.pass_parent), -1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_qris
    }

    /**
     * Requests the QRIS invoice for the current inquiry and observes the result.
     */
    fun requestInquiry() {
        // Receives the states of the request started at the end of this method.
        bankSulselbarViewModel.invoiceState.observeEvent(this) { state ->
            when (state) {
                is LoadingResult -> {
                    // The overlay appears only when no invoice has been received yet, so a repeat
                    // request does not cover an invoice already shown.
                    if (qrisInvoice == null) {
                        showOverlay()
                    }
                }
                is SuccessResult -> {
                    hideOverlay()
                    qrisInvoice = state.value

                    // The first match wins, in this order: the invoice's paid flag, the invoice
                    // status, then the inquiry status. For example, an unpaid invoice whose
                    // inquiry status is STATUS_PENDING gives the scan prompt, icon 0 and isUnPaid
                    // true.
                    val (statusTagihan, statusIcon, isUnPaid) = when {
                        qrisInvoice!!.getPaid() -> Triple(
                            requireContext().getString(R.string.paid_off),
                            R.drawable.ic_check_circle,
                            false,
                        )

                        "" + qrisInvoice!!.getStatusTagihan() == InvoiceStatus.STATUS_PAID_OFF -> Triple(
                            requireContext().getString(R.string.paid_off),
                            R.drawable.ic_check_circle,
                            false,
                        )

                        // An empty inquiry status shows no text and no icon and keeps the QR
                        // controls hidden, but does not leave the screen.
                        inquiry!!.getStatusTagihan().isNullOrEmpty() -> Triple(
                            null, 0, false,
                        )

                        // Unpaid and pending are the only statuses that set isUnPaid, and only
                        // isUnPaid leads to a QR being drawn.
                        inquiry!!.getStatusTagihan() == (InvoiceStatus.STATUS_UNPAID) -> Triple(
                            requireContext().getString(R.string.scan_qris_for_pay),
                            0, true,
                        )

                        inquiry!!.getStatusTagihan() == InvoiceStatus.STATUS_PENDING -> Triple(
                            requireContext().getString(R.string.scan_qris_for_pay),
                            0, true,
                        )

                        inquiry!!.getStatusTagihan() == InvoiceStatus.STATUS_PAID_OFF -> Triple(
                            requireContext().getString(R.string.paid_off),
                            R.drawable.ic_check_circle,
                            false,
                        )

                        inquiry!!.getStatusTagihan() == InvoiceStatus.STATUS_EXPIRED -> Triple(
                            requireContext().getString(R.string.payment_expired),
                            R.drawable.ic_close_circle,
                            false,
                        )

                        inquiry!!.getStatusTagihan() == InvoiceStatus.STATUS_PAID -> Triple(
                            requireContext().getString(R.string.paid),
                            R.drawable.ic_check_circle,
                            false,
                        )

                        else -> {
                            // An unrecognised status navigates up, but the rendering below still
                            // runs with the empty result.
                            navigateUp()
                            Triple(null, 0, false)
                        }
                    }

                    // Icon 0 clears the image in the unpaid cases; the QR bitmap replaces it
                    // further down.
                    binding.qrisImage.setImageResource(statusIcon)
                    binding.statusText.text = (statusTagihan)
                    // Download and the paid-but-not-updated link are hidden first and shown again
                    // only when isUnPaid is true.
                    binding.downloadButton.visibility = (View.GONE)

                    binding.paidNotUpdatedText.visibility = (View.GONE)
                    if (isUnPaid) {
                        binding.downloadButton.visibility = (View.VISIBLE)
                        binding.paidNotUpdatedText.visibility = (View.VISIBLE)

                        binding.merchantNameText.text = (qrisInvoice!!.getMerchantName())

                        // Each optional field keeps its previous text when its value is null.
                        qrisInvoice!!.getNmid()?.let { nmid ->
                            binding.nmidText.text = (getString(R.string.nmid, nmid))
                        }

                        qrisInvoice!!.getAcqName()?.let { printed ->
                            binding.printedByText.text = (getString(R.string.printed_by, printed))
                        }

                        qrisInvoice!!.getExpiredDate()?.let { expired ->
                            binding.expiredText.text = (getString(R.string.expired, expired))
                        }

                        // A missing QR string shows a toast and leaves the screen.
                        val qrDecoded = qrisInvoice!!.getQrData()
                        if (TextUtils.isEmpty(qrDecoded)) {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.error_message_data_not_found),
                                Toast.LENGTH_SHORT
                            ).show()
                            navigateUp()
                        } else {
                            // The app icon is shown first and is replaced by the encoded QR only
                            // if encoding succeeds.
                            binding.qrisImage.setImageBitmap(
                                BitmapFactory.decodeResource(
                                    resources,
                                    R.drawable.ic_app
                                )
                            )
                            try {
                                val qrCodeWriter = QrCodeEncoder()
                                val result = qrCodeWriter.encodeBitmap(qrDecoded!!)
                                binding.qrisImage.setImageBitmap(result)

                                // Any earlier refresh is removed before a new one is posted, so at
                                // most one RefreshRunnable from this path is pending. It runs
                                // after 60000 ms, one minute.
                                refreshTask?.let { mainHandler.removeCallbacks(it) }
                                mainHandler.postDelayed(
                                    RefreshRunnable(this, 0).also { refreshTask = it },
                                    60000
                                )
                            } catch (e: Exception) {
                                // Any encoding failure leaves the screen.
                                navigateUp()
                            }
                        }
                    }
                }
                is ErrorResult -> {
                    hideOverlay()
                    // An invoice failure marks a retry as pending and offers RetryInvoice, while
                    // IdleResult below shows a connection error with ConnectionRetry.
                    retryPending = true
                    showFailureSheetFromThrowable(state.error, RetryInvoice(this))
                }
                is IdleResult -> {
                    hideOverlay()
                    retryPending = true
                    showFailureSheet(getString(R.string.error_message_connection_error), ConnectionRetry(this))
                }
            }
        }
        // Starts the request through the view model's use-case runner after the observer is
        // attached. The last argument is null.
        bankSulselbarViewModel.executeUseCase(RequestInquiryBlock(bankSulselbarViewModel, inquiry, null))
    }

    override fun onSetupViews() {
        // bindClickEvent is called only when the view has a context, but the save runs either way.
        binding.downloadButton.setOnClickListener { view ->
            view.context?.let {
                LoadingStopper.bindClickEvent(view, ValdevelApp, view)
            }
            saveQrisImage()
        }

        backImageView.setOnClickListener { view ->
            view.context?.let {
                LoadingStopper.bindClickEvent(view, ValdevelApp, view)
            }
            // The back image navigates up only while a retry is pending.
            if (retryPending) {
                navigateUp()
            }
        }
    }

    /**
     * Draws qrisContainer into a bitmap and writes it as a PNG named after the inquiry number. If
     * checkPermissions returns false, nothing is saved here; onRequestPermissionsResult calls this
     * method again once every permission is granted.
     */
    private fun saveQrisImage() {
        val permissionHelper = PermissionHelper(requireContext())
        if (permissionHelper.checkPermissions(
                this,
                arrayListOf(
                    "Read External Storage",
                    "Write External Storage"),
                permissionRequestCode)) {

            try {
                // Create a bitmap of the view's size
                val bitmap = binding.qrisContainer.run {
                    // The bitmap takes the container's current size, so the container must be laid
                    // out with a non-zero width and height.
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                        val canvas = Canvas(this)

                        // Get the background drawable if it exists
                        background?.draw(canvas) ?: canvas.drawColor(Color.WHITE) // Set a default background color if null

                        // Draw the view's content on the canvas
                        draw(canvas)
                    }
                }

                // Get the app folder in external storage
                val directory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API 30 and above the folder is under the public Downloads directory;
                    // below that it is under the storage root. Both paths end in the app name.
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name))
                } else {
                    File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
                }

                // If the folder cannot be created, opening the stream below throws
                // FileNotFoundException, which is an IOException, and its message is shown in a
                // toast.
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                // Build the output file path
                val path = directory.absolutePath + "/" + inquiry!!.getNomorTagihan() + ".png"

                // use closes the stream even if compress throws. PNG ignores the quality value of
                // 100. A bill number of 123 writes 123.png in that folder and overwrites any
                // existing file with that name.
                FileOutputStream(path).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream) // Use PNG or JPEG as needed
                }

                Toast.makeText(requireContext(), getString(R.string.saved_to_folder, path), Toast.LENGTH_SHORT).show()
            } catch (ex: IOException) {
                Toast.makeText(requireContext(), ex.localizedMessage ?: ex.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            permissionRequestCode -> {
                // Counts the permissions that were not granted. For example, [GRANTED, DENIED]
                // gives 1, and the save is not retried.
                val totalPermissionResult = grantResults.count { it != PackageManager.PERMISSION_GRANTED }

                // An empty result array, as when the request is cancelled, does not trigger the
                // save.
                if (grantResults.isNotEmpty() && totalPermissionResult == 0) {
                    saveQrisImage()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        setToolbar(getString(R.string.qris_payment), null, 0)

        // Runs on every start, so returning to the fragment reparses the stored inquiry and
        // restarts the whole load.
        val jsonInquiry = PreferenceStore.getString(getString(R.string.banksulselbar_inquiry))

        if (parentPosition != -1 && !TextUtils.isEmpty(jsonInquiry)) {
            try {
                // A parse failure navigates up, but loadInquiry is still called and does nothing
                // if inquiry is still null.
                inquiry = ValdevelApp.jsonConverter.fromJson(InquiryDomainDao::class.java, jsonInquiry)
            } catch (e: Exception) {
                e.printStackTrace()
                navigateUp()
            }
            loadInquiry()

        } else {
            // Leaves the screen when no parent was passed or no inquiry is stored.
            navigateUp()
        }
    }

    override fun onPause() {
        super.onPause()

        // The pending refresh is removed so it does not run while the fragment is paused. The
        // reload in onStart can post a new one.
        refreshTask?.let {
            mainHandler.removeCallbacks(it)
        }

        pendingTask?.let {
            handler5.removeCallbacks(it)
        }

    }

    override fun onSheetHidden() {
        // Hiding a sheet while a retry is pending leaves the screen instead of waiting on the
        // failed state.
        if (retryPending) {
            navigateUp()
        }
    }
}
