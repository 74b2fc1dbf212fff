/*
 * Shows a Bank Nagari QRIS payment screen for one tax bill. It reads the saved inquiry and
 * selected area from preferences, runs the inquiry again through TaxPaymentViewModel, and on
 * success asks NagariViewModel for the QRIS invoice. The inquiry result fills in the bill amounts.
 * The invoice result picks a status text and icon or draws the Base64 QR image, and while the QR
 * is shown it schedules another invoice request every minute. isErrorShown is shared by the result
 * handlers and by the back icon and sheet callbacks, so those close the screen only after an error
 * sheet has appeared. The download button saves the drawn card as a PNG once the storage
 * permissions are granted.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankNagari

import android.content.pm.PackageManager
import android.graphics.Bitmap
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
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_banknagari.data.InvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import common.AppUtils
import constants.InvoiceStatus
import constants.PaymentConstants
import app.res.CurrencyFormatter
import app.res.PermissionHelper
import com.bumptech.glide.Glide as GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as ImageTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore as PreferenceHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class NagariInvoiceFragment : BaseAppFragment() {
    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_qris

    private val taxPaymentViewModel: TaxPaymentViewModel by viewModel()
    private val nagariViewModel: NagariViewModel by viewModel()
    /**
     * Latest inquiry. onStart first parses it from preferences, and each successful inquiry
     * response replaces it. Its nomorTagihan names the saved PNG.
     */
    private var inquiryDao: InquiryDomainDao? = null
    /**
     * Last invoice from a successful response. While it is null, a loading state shows the
     * overlay, so refreshes after the first success run without it.
     */
    private var invoiceDao: InvoiceQrisDomainDao? = null
    /**
     * -1 means the argument was absent, which makes onStart leave the screen; any other value
     * picks the tax type in loadInvoice.
     */
    private var paymentType: Int = -1
    /**
     * Set by every error and no-internet result and cleared only when an inquiry starts loading.
     * The back icon and sheet dismissal navigate up only while it is true.
     */
    private var isErrorShown: Boolean = false

    /**
     * Main-thread handler for the one-minute invoice refresh. refreshRunnable keeps the pending
     * task so it can be replaced, or removed in onPause.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    private var refreshRunnable: Runnable? = null
    private val uiHandler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    private val binding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)
    /**
     * Passed to checkPermissions and matched in onRequestPermissionsResult, so the save is retried
     * only for this request.
     */
    private val permissionRequestCode = 5235

    override fun initData() {}

    override fun initViewModel() {
        // requireArguments throws if the fragment has no arguments; a missing key gives -1.
        paymentType = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    override fun onSetupViews() {
        binding.btnDownload.setOnClickListener {
            if (it.context != null) {
                AppUtils.hideKeyboard(it, ValdevelApp, it)
            }
            saveQrisImage()
        }

        // When no error has been shown, this listener only hides the keyboard and the screen stays
        // open.
        getBackImageView().setOnClickListener {
            if (it.context != null) {
                AppUtils.hideKeyboard(it, ValdevelApp, it)
            }
            if (isErrorShown) {
                navigateUp()
            }
        }
    }

    override fun onSheetHidden() {
        if (isErrorShown) {
            navigateUp()
        }
    }

    /**
     * Runs on every return to the foreground, so the inquiry is read again and the refresh chain
     * cancelled in onPause starts over.
     */
    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.qris_payment), null, 0)

        val inquiryJson = PreferenceHelper.getString(getString(R.string.nagari_inquiry))

        // The payment type and the saved inquiry JSON are both needed; if either is missing, the
        // screen closes.
        if (paymentType != -1 && !TextUtils.isEmpty(inquiryJson)) {
            try {
                inquiryDao = ValdevelApp.converter.fromJson(
                    InquiryDomainDao::class.java,
                    inquiryJson
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // After a failed parse, loadInvoice still runs below and returns at once if
                // inquiryDao is null.
                navigateUp()
            }

            loadInvoice()
        } else {
            navigateUp()
        }
    }

    /**
     * Entry point for the first load and for retries after inquiry errors. It starts the inquiry,
     * and handleInquiry then makes the invoice request, so the invoice is never fetched before a
     * fresh inquiry.
     */
    private fun loadInvoice() {
        if (inquiryDao == null) return

        val selectedArea = PreferenceHelper.getString("SELECTED_AREA")
        val area = if (!TextUtils.isEmpty(selectedArea)) {
            try {
                ValdevelApp.converter.fromJson(
                    LocalGovtDomainDao::class.java,
                    selectedArea
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }

        // Without a readable selected area nothing is requested, and no overlay or message is
        // shown.
        if (area == null) return

        // The invoice number text is empty only before the first successful inquiry, so retries
        // over filled-in data skip the overlay.
        if (TextUtils.isEmpty(binding.tvInvoiceNumber.text)) {
            showOverlay()
        }

        // Any value other than the three parent constants falls back to the first tax type.
        val taxType = when (paymentType) {
            PaymentConstants.THIRD_PARENT -> PaymentConstants.THIRD_TAX_TYPE
            PaymentConstants.FIRST_PARENT -> PaymentConstants.FIRST_TAX_TYPE
            PaymentConstants.SECOND_PARENT -> PaymentConstants.SECOND_TAX_TYPE
            else -> PaymentConstants.FIRST_TAX_TYPE
        }

        // The observer is registered before the request so the result posted to inquiryResult
        // reaches handleInquiry.
        taxPaymentViewModel.inquiryResult.observeEvent(this) {
            handleInquiry(it)
        }

        taxPaymentViewModel.getRenvaNia(
            area.kabupatenKotaId,
            taxType,
            inquiryDao!!.nomorTagihan,
            false
        )
    }

    /**
     * Draws the QR card into a bitmap and writes it as <nomorTagihan>.png in a folder named after
     * the app. When checkPermissions returns false it returns at once, and
     * onRequestPermissionsResult calls it again once everything is granted.
     */
    private fun saveQrisImage() {
        val perm = PermissionHelper(requireContext())
        val permissions = arrayListOf("Read External Storage", "Write External Storage")
        if (!perm.checkPermissions(this, permissions, permissionRequestCode)) return

        try {
            val view = binding.cardQris

            // Uses the card's current size, so the card must be laid out with nonzero width and
            // height, since createBitmap rejects zero sizes.
            val bitmap =
                Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // The background is painted first, or white if there is none, so the transparent parts
            // of the PNG come out filled.
            val backgroundDrawable = view.background
            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas)
            } else {
                canvas.drawColor(Color.WHITE)
            }

            view.draw(canvas)

            // From API 30 the folder sits under the public Downloads directory; on older versions
            // it sits at the root of external storage.
            val saveDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ).toString() +
                            "/" +
                            getString(R.string.app_name)
                )
            } else {
                File(
                    Environment.getExternalStorageDirectory().toString() +
                            "/" +
                            getString(R.string.app_name)
                )
            }

            // If mkdirs fails, opening the stream below throws FileNotFoundException, an
            // IOException, which the catch shows as a toast.
            if (!saveDir.exists()) {
                saveDir.mkdirs()
            }

            // The bill number names the file, so saving the same bill again overwrites the earlier
            // PNG.
            val fileName = inquiryDao!!.nomorTagihan

            val file =
                FileOutputStream("${saveDir.absolutePath}/$fileName.png")

            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file)
            file.close()

            Toast.makeText(
                requireContext(),
                getString(R.string.saved_to_folder, "${saveDir.absolutePath}/$fileName.png"),
                Toast.LENGTH_SHORT
            ).show()

        } catch (e: IOException) {
            // Shows the exception's localized message, or its toString when there is none.
            Toast.makeText(
                requireContext(),
                e.localizedMessage ?: e.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            val deniedCount = grantResults.count {
                it != PackageManager.PERMISSION_GRANTED
            }
            // An empty result array, as when the request is cancelled, or any denial means no
            // save; for example, [GRANTED, DENIED] gives deniedCount 1.
            if (grantResults.isNotEmpty() && deniedCount == 0) {
                saveQrisImage()
            }
        }
    }

    /**
     * Observes qrisResult, then asks the Nagari repository for an invoice for the current inquiry
     * inside executeUseCase. postValue is used because the block may run on the view model's IO
     * dispatcher.
     */
    private fun requestPaymentInvoice() {
        nagariViewModel.qrisResult.observeEvent(this) {
            handleInvoice(it)
        }

        // Captures inquiryDao at call time, so a later inquiry response does not change a request
        // already in flight.
        val inquiry = inquiryDao
        nagariViewModel.executeUseCase {
            nagariViewModel.qrisResult.postValue(
                nagariViewModel.repository.requestInvoice(inquiry)
            )
        }
    }

    /**
     * Turns an invoice response into the screen state. Success picks the status and icon, shows
     * the QR with a repeating refresh, or shows the download button. Error and no-internet results
     * show a sheet whose retry requests only the invoice, not a new inquiry.
     */
    private fun handleInvoice(response: ViewState<InvoiceQrisDomainDao>) {
        when (response) {
            is ViewState.Empty, is ViewState.Idle, is ViewState.NoConnection -> {}

            is ViewState.Loading -> {
                // The overlay appears only before the first invoice arrives, so the one-minute
                // refreshes do not cover the screen.
                if (invoiceDao == null) {
                    showOverlay()
                }
            }

            is ViewState.Success -> {
                hideOverlay()


                invoiceDao = response.value

                // If no branch below matches, status stays null and drawableResId stays 0, for
                // example an unpaid invoice whose inquiry has an empty statusTagihan; that clears
                // both the image and the status text.
                var status: String? = null
                var showQrisImage = false
                var drawableResId = 0

                // The invoice's paid flag wins first, then the invoice's own statusTagihan, and
                // only then the inquiry's statusTagihan.
                if (invoiceDao!!.paid) {
                    status = requireContext().getString(R.string.paid_off)
                    drawableResId = R.drawable.ic_check_circle
                } else if ("${invoiceDao!!.statusTagihan}" == InvoiceStatus.PAID_OFF) {
                    status = requireContext().getString(R.string.paid_off)
                    drawableResId = R.drawable.ic_check_circle
                } else if (!TextUtils.isEmpty(inquiryDao!!.statusTagihan)
                ) {
                    // The comparisons are case-sensitive. UNPAID and PENDING both show the QR;
                    // PAID_OFF, EXPIRED and PAID show a final state with an icon; any other value
                    // leaves the screen.
                    if (inquiryDao!!.statusTagihan.equals(
                            InvoiceStatus.UNPAID,
                            false
                        )
                    ) {
                        status =
                            requireContext().getString(R.string.scan_qris_for_pay)
                        showQrisImage = true
                    } else if (!inquiryDao!!.statusTagihan.equals(
                            InvoiceStatus.PENDING,
                            false
                        )
                    ) {
                        if (inquiryDao!!.statusTagihan.equals(InvoiceStatus.PAID_OFF, false)) {
                            status =
                                requireContext().getString(R.string.paid_off)
                            drawableResId = R.drawable.ic_check_circle
                        } else if (inquiryDao!!.statusTagihan.equals(
                                InvoiceStatus.EXPIRED,
                                false
                            )
                        ) {
                            status =
                                requireContext().getString(R.string.payment_expired)
                            drawableResId = R.drawable.ic_close_circle
                        } else if (inquiryDao!!.statusTagihan.equals(
                                InvoiceStatus.PAID,
                                false
                            )
                        ) {
                            status = requireContext().getString(R.string.paid)
                            drawableResId = R.drawable.ic_check_circle
                        } else {
                            // Rendering still goes on below with a null status and a cleared image
                            // after navigateUp is called.
                            navigateUp()
                        }
                    } else {
                        status =
                            requireContext().getString(R.string.scan_qris_for_pay)
                        showQrisImage = true
                    }
                }

                // Resource 0 clears the image. This happens when the QR is about to load or when
                // no final state matched.
                binding.ivQris.setImageResource(drawableResId)
                binding.tvStatus.text = status

                // Both views are hidden first and then shown only by the matching case below, so a
                // leftover state from an earlier refresh does not linger.
                binding.btnDownload.visibility = View.GONE
                binding.tvAlreadyPaid.visibility = View.GONE
                if (showQrisImage) {
                    binding.tvAlreadyPaid.visibility = View.VISIBLE
                    binding.tvMerchantName.text = invoiceDao!!.merchantName

                    // These optional fields replace their label only when present; otherwise the
                    // label keeps its earlier text.
                    invoiceDao!!.nmid?.let { binding.tvNmid.text = getString(R.string.nmid, it) }

                    invoiceDao!!.printedBy?.let { binding.tvPrintedBy.text = getString(R.string.printed_by, it) }

                    invoiceDao!!.expiredDate?.let { binding.tvExpired.text = getString(R.string.expired, it) }

                    // qrData holds the QR image as Base64 text; it is decoded to bytes below and
                    // loaded by Glide.
                    val decoded = invoiceDao!!.qrData

                    if (TextUtils.isEmpty(decoded)) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_message_data_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                        // An empty qrData leaves the screen after the toast, and no refresh is
                        // scheduled.
                        navigateUp()
                    } else {
                        val app = ValdevelApp.app
                        val targetImageView = binding.ivQris
                        val errorPlaceholder = R.drawable.ic_app
                        // Clears the status icon so it does not show while Glide loads the QR
                        // bytes.
                        targetImageView.setImageResource(0)

                        if (!TextUtils.isEmpty(decoded)) {
                            val base64Bytes = Base64.decode(decoded, Base64.DEFAULT)
                            // centerInside fits the whole QR into the view without cropping;
                            // ic_app is shown while loading and if decoding fails.
                            val baseRequest = RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.ALL)
                            val requestOptions = if (errorPlaceholder > 0) baseRequest.placeholder(errorPlaceholder) else baseRequest
                            val options = if (errorPlaceholder > 0) requestOptions.error(errorPlaceholder) else requestOptions

                            GlideApp.with(app)
                                .asDrawable()
                                .load(base64Bytes)
                                .apply(options)
                                .transition(ImageTransitionOptions())
                                .into(targetImageView)
                        }
                        // Checks the invoice again after one minute
                        refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
                        // Any pending refresh is removed first, so only one is queued. The task
                        // requests only when isActivityRunning is true.
                        refreshRunnable = Runnable {
                            if (isActivityRunning) {
                                requestPaymentInvoice()
                            }
                        }
                        refreshHandler.postDelayed(refreshRunnable!!, 1 * 60 * 1000L)
                    }

                } else if (status.equals(
                        requireContext().getString(R.string.paid_off),
                        false
                    )
                ) {
                    // Only the paid_off text enables download. The PAID case, whose text is
                    // R.string.paid, leaves the button hidden.
                    binding.btnDownload.visibility = View.VISIBLE
                    binding.btnDownload.text = getString(R.string.download)
                }
            }

            is ViewState.Error -> {
                hideOverlay()
                isErrorShown = true
                // The retry goes straight to requestPaymentInvoice and reuses the current inquiry.
                showFailureSheetFromThrowable(response.error) {
                    if (isActivityRunning) {
                        requestPaymentInvoice()
                    }
                }

            }

            is ViewState.NoInternet -> {
                hideOverlay()
                isErrorShown = true
                showErrorSheet(getString(R.string.error_message_connection_error)) {
                    if (isActivityRunning) {
                        requestPaymentInvoice()
                    }
                }
            }
        }
    }

    /**
     * Handles the inquiry result. Success stores the fresh inquiry, fills in the amounts and the
     * tappable refresh text, and then always requests the invoice. Errors show a sheet whose retry
     * runs loadInvoice again from the start.
     */
    private fun handleInquiry(response: ViewState<InquiryDomainDao>) {
        when (response) {
            is ViewState.Empty, is ViewState.Idle, is ViewState.NoConnection -> {}
            is ViewState.Loading -> {
                // A new inquiry attempt clears the error flag, so back and sheet dismissal stop
                // closing the screen until another error occurs.
                isErrorShown = false
                if (TextUtils.isEmpty(binding.tvInvoiceNumber.text)) {
                    showOverlay()
                }
            }

            is ViewState.Success -> {
                inquiryDao = response.value
                hideOverlay()
                inquiryDao?.let {
                    binding.tvBillNumber.text = it.billNumber

                    if (it.billNumber.isNullOrEmpty()) {
                        binding.layoutBillNumber.visibility = View.GONE
                    } else {
                        binding.layoutBillNumber.visibility = View.VISIBLE
                    }

                    val fineAmount = it.denda
                    val totalNetAmount = it.totalTagihanNetto
                    // Principal is the net total minus the fine; for example, netto 150000 and
                    // denda 10000 give 140000.
                    val basePokok = totalNetAmount - fineAmount

                    val adminFee = it.totalServiceCharge
                    val totalMustPay = it.totalTagihan
                    // Amount shown as total excludes the service charge; for example, totalTagihan
                    // 152500 minus totalServiceCharge 2500 gives 150000.
                    val pokokWithoutFee = totalMustPay - adminFee

                    binding.tvInvoiceNumber.text = it.nomorTagihan
                    // Each amount goes to CurrencyFormatter as its toString form, with the "Rp  "
                    // prefix added here.
                    binding.tvFine.text = "Rp  " + CurrencyFormatter.format(fineAmount.toString())
                    binding.tvPrincipal.text = "Rp  " + CurrencyFormatter.format(basePokok.toString())
                    binding.tvTotal.text = "Rp  " + CurrencyFormatter.format(pokokWithoutFee.toString())


                    val qrisAlreadyPaid = SpannableStringBuilder(
                        getString(R.string.qris_already_paid_but_not_update)
                    )

                    // The last ten characters are coloured and clickable
                    val greenColor = ContextCompat.getColor(requireContext(), R.color.green_1)
                    // The string resource must be at least ten characters long, or the span start
                    // becomes negative and setSpan fails.
                    qrisAlreadyPaid.setSpan(
                        ForegroundColorSpan(greenColor),
                        qrisAlreadyPaid.length - 10,
                        qrisAlreadyPaid.length,
                        0
                    )

                    qrisAlreadyPaid.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // A tap requests the invoice at once, apart from the one-minute
                                // timer.
                                requestPaymentInvoice()
                            }
                        },
                        qrisAlreadyPaid.length - 10,
                        qrisAlreadyPaid.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    binding.tvAlreadyPaid.text = qrisAlreadyPaid
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    binding.tvAlreadyPaid.movementMethod = LinkMovementMethod.getInstance()

                } ?: navigateUp()

                // Runs after every successful inquiry, even when the value was null and navigateUp
                // has already been called.
                requestPaymentInvoice()
            }

            is ViewState.Error -> {
                isErrorShown = true
                hideOverlay()
                showFailureSheetFromThrowable(response.error) {
                    // The retry repeats the whole path, area lookup and inquiry included, before
                    // the invoice is requested again.
                    loadInvoice()
                }
            }

            is ViewState.NoInternet -> {
                isErrorShown = true
                hideOverlay()
                showNoInternetSheet {
                    loadInvoice()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the pending invoice refresh while the screen is not visible; onStart starts the
        // chain again through loadInvoice.
        refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
    }
}
