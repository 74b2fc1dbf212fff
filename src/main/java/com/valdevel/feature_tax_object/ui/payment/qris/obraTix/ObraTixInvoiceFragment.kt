/*
 * Shows the QRIS payment screen for one tax invoice and keeps it current until the invoice is no
 * longer payable. onStart reads the saved inquiry JSON and the parent code, and requestInquiry
 * refreshes the inquiry through TaxPaymentViewModel. handleInquiry fills in the amounts and then
 * calls loadInvoice, whose result handleInvoice turns into a status title and icon, a rendered QR
 * code and a reload 60 seconds later. inquiryDao, invoiceDao and retryable are shared across these
 * handlers, and onPause cancels the pending reload. The download button renders the QR container
 * to a JPEG once storage permission is granted.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.obraTix

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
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
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_obratix.data.ObraTixInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import common.LoadingStopper
import constants.ApiConstants
import constants.InvoiceStatus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import qrcode.QrCodeEncoder
import app.res.CurrencyFormatter
import app.res.PermissionHelper

class ObraTixInvoiceFragment : BaseAppFragment() {

    private val taxPaymentViewModel: TaxPaymentViewModel by viewModel()

    private val obraTixViewModel: ObraTixViewModel by viewModel()

    /**
     * Parsed from preferences in onStart and replaced by each successful inquiry; its nomorTagihan
     * names the saved image file.
     */
    private var inquiryDao: InquiryDomainDao? = null
    /**
     * Holds the last invoice result; while it is still null, loading shows the overlay, so later
     * polls refresh without blocking the screen.
     */
    private var invoiceDao: ObraTixInvoiceQrisDomainDao? = null
    /**
     * -1 means the argument was missing, and onStart then leaves the screen.
     */
    private var parentCode = -1
    /**
     * Set to true on error or idle results and to false on loading; while true, hiding a sheet or
     * pressing back navigates up.
     */
    private var retryable = false

    /**
     * Kept so the pending 60-second reload can be removed before a new one is posted and when the
     * fragment pauses.
     */
    var pollRunnable: Runnable? = null
    var pendingRunnable: Runnable? = null

    /**
     * Both handlers run on the main looper, so their runnables may touch views directly.
     */
    val pollHandler = Handler(Looper.getMainLooper())
    val delayHandler = Handler(Looper.getMainLooper())

    private val binding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)

    override fun getLayoutId(): Int = R.layout.fragment_qris

    companion object {
        private const val STORAGE_PERMISSION = 5235
    }

    override fun initViewModel() {
        // Reads the code under the key held in a string resource, with -1 when the argument is
        // absent.
        parentCode = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    override fun onStart() {
        super.onStart()

        setToolbarDefaults(getString(R.string.qris_payment), null, 0)

        val raw = PreferenceStore.getString(getString(R.string.obratix_inquiry))

        // A missing parent code or an empty stored inquiry leaves the screen before any request is
        // made.
        if (parentCode == -1 || TextUtils.isEmpty(raw)) {
            navigateUp()
            return
        }

        try {
            inquiryDao = ValdevelApp.jsonMapper.fromJson(InquiryDomainDao::class.java, raw)
        } catch (e: Exception) {
            e.printStackTrace()
            navigateUp()
        }

        // Runs on every start, so returning to the screen fetches the inquiry again and restarts
        // polling through loadInvoice.
        requestInquiry()
    }

    override fun initData() {
    }

    /**
     * When checkPermissions returns false nothing is saved here; onRequestPermissionsResult calls
     * this again for STORAGE_PERMISSION once every returned result is granted.
     */
    private fun saveQrisImage() {
        val permissionHelper = PermissionHelper(requireContext())

        val permissionsMessared: MutableList<String> = ArrayList()
        permissionsMessared.add("Read External Storage")
        permissionsMessared.add("Write External Storage")

        val model = permissionHelper.checkPermissions(this, permissionsMessared, STORAGE_PERMISSION)
        if (model) {
            try {
                binding.qrisContainer.also {
                    // The bitmap is sized to the container's laid-out width and height, and the
                    // background is drawn before the view itself so it sits beneath the QR.
                    val picture = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)

                    val canvas = Canvas(picture)
                    if (it.background != null)
                        it.background.draw(canvas)
                    else
                        canvas.drawColor(-0x1)
                    it.draw(canvas)

                    // On API 30 and above the folder is an app-named subfolder of the public
                    // Downloads directory; on older versions it sits at the root of external
                    // storage.
                    val folder: File =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name))
                        } else {
                            File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
                        }

                    if (!folder.exists()) folder.mkdirs()

                    val invoice = inquiryDao!!.nomorTagihan

                    // Saving the same invoice twice writes to the same path, so the earlier file
                    // is overwritten.
                    val filepath = folder.absolutePath + "/" + invoice + ".jpg"
                    val fos = FileOutputStream(filepath)

                    picture.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.close()

                    Toast.makeText(requireContext(), getString(R.string.saved_to_folder, filepath), Toast.LENGTH_SHORT).show()
                }
            } catch (e: IOException) {
                // the image is not saved when writing fails
                showFailureSheetFromThrowable(e) {
                    saveQrisImage()
                }
            }
        }
    }

    /**
     * Returns without a request when there is no inquiry, or when the selected area is missing or
     * fails to parse.
     */
    fun requestInquiry() {
        val inquiry = inquiryDao ?: return

        var localGovtDomainDao: LocalGovtDomainDao? = null
        val changeAreaPrefStateful = PreferenceStore.getString("SELECTED_AREA")
        if (!TextUtils.isEmpty(changeAreaPrefStateful)) {
            try {
                localGovtDomainDao =
                    ValdevelApp.jsonMapper.fromJson(
                        LocalGovtDomainDao::class.java,
                        changeAreaPrefStateful
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (localGovtDomainDao == null) return

        // The invoice number text is empty only before the first successful inquiry, so later
        // refreshes run without the overlay.
        if (TextUtils.isEmpty(binding.invoiceNumberText.text)) {
            showOverlay()
        }

        // Maps parent code to tax type: PARENT_SECONDARY gives TAX_TYPE_SECONDARY, PARENT_TERTIARY
        // gives TAX_TYPE_TERTIARY, and any other code keeps TAX_TYPE_PRIMARY.
        var pajakDaerah = ApiConstants.TAX_TYPE_PRIMARY

        if (parentCode == ApiConstants.PARENT_SECONDARY) {
            pajakDaerah = ApiConstants.TAX_TYPE_SECONDARY
        } else if (parentCode == ApiConstants.PARENT_PRIMARY) {
            // keeps the primary tax type
        } else if (parentCode == ApiConstants.PARENT_TERTIARY) {
            pajakDaerah = ApiConstants.TAX_TYPE_TERTIARY
        }

        // The observer is registered before the call so that the loading and result states reach
        // handleInquiry.
        taxPaymentViewModel.inquiryState.observeEvent(this, ::handleInquiry)
        taxPaymentViewModel.getRenvaNia(localGovtDomainDao.kabupatenKotaId, pajakDaerah, inquiry.nomorTagihan, false)
    }

    private fun handleInquiry(result: ViewState<InquiryDomainDao>) {
        when (result) {
            is LoadingResult -> {
                // Clearing the flag here keeps back presses and sheet dismissals from leaving the
                // screen while a request is in flight.
                retryable = false
                if (TextUtils.isEmpty(binding.invoiceNumberText.text)) {
                    showOverlay()
                }
            }
            is SuccessResult -> {
                inquiryDao = result.value
                hideOverlay()

                val inquiry = inquiryDao
                if (inquiry != null) {
                    binding.billNumberText.text = inquiry.billNumber

                    // The bill number row is hidden when the number is null or empty.
                    if (inquiry.billNumber == null || inquiry.billNumber!!.isEmpty()) {
                        binding.billNumberLayout.visibility = View.GONE
                    } else {
                        binding.billNumberLayout.visibility = View.VISIBLE
                    }

                    // The tax shown is the net bill minus the fine, and the total excludes the
                    // service charge. For example, net 110000 and fine 10000 give a tax of 100000,
                    // and totalTagihan 112500 with service charge 2500 gives a total of 110000.
                    val payments = inquiry.totalTagihanNetto - inquiry.denda
                    val fines = inquiry.denda
                    val serviceCharge = inquiry.totalServiceCharge
                    val total = inquiry.totalTagihan - serviceCharge

                    binding.invoiceNumberText.text = inquiry.nomorTagihan
                    binding.taxAmountText.text = "Rp  " + CurrencyFormatter.format("$payments")
                    binding.fineText.text = "Rp  " + CurrencyFormatter.format("$fines")
                    binding.totalText.text = "Rp  " + CurrencyFormatter.format("${total}")

                    val text = SpannableStringBuilder(getString(R.string.qris_already_paid_but_not_update))
                    val clickTextColor: Int = ContextCompat.getColor(requireContext(), R.color.green_1)
                    // the last 10 characters form the clickable part
                    val startClickText = text.length - 10
                    val endClickText = text.length

                    // The colour span covers the same range as the clickable span below it.
                    text.setSpan(
                        ForegroundColorSpan(clickTextColor),
                        startClickText, endClickText, 0
                    )
                    text.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                        }
                    }, startClickText, endClickText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.alreadyPaidText.text = text
                    binding.alreadyPaidText.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    navigateUp()
                }

                // Runs after every successful inquiry, so the invoice is fetched with the inquiry
                // just stored.
                loadInvoice()
            }
            is ErrorResult -> {
                retryable = true
                hideOverlay()

                // The retry action repeats the inquiry rather than only the invoice.
                showFailureSheetFromThrowable(result.error) {
                    requestInquiry()
                }
            }
            is IdleResult -> {
                retryable = true
                hideOverlay()

                showNoInternetSheet {
                    requestInquiry()
                }
            }
        }
    }

    /**
     * Called after an inquiry succeeds, by the 60-second poll, and by the invoice error retry.
     * Each call sends the current inquiryDao to the view model.
     */
    fun loadInvoice() {
        obraTixViewModel.invoiceState.observeEvent(this, ::handleInvoice)
        obraTixViewModel.onGetInvoice(inquiryDao)
    }

    private fun handleInvoice(result: ViewState<ObraTixInvoiceQrisDomainDao>) {
        when (result) {
            is LoadingResult -> {
                if (invoiceDao == null) {
                    showOverlay()
                }
            }
            is SuccessResult -> {
                hideOverlay()

                val invoice = result.value
                invoiceDao = invoice

                var title: String? = null
                var icon = 0
                var hasQris = false

                // Precedence: the invoice's paid flag comes first, then its own status string
                // compared with PAID_OFF, and only then the inquiry's status. An empty inquiry
                // status leaves the title null and the icon 0.
                if (invoice.paid) {
                    title = requireContext().getString(R.string.paid_off)
                    icon = R.drawable.ic_check_circle
                    hasQris = false
                } else if ("${invoice.statusTagihan}" == InvoiceStatus.PAID_OFF) {
                    title = requireContext().getString(R.string.paid_off)
                    icon = R.drawable.ic_check_circle
                    hasQris = false
                } else if (!TextUtils.isEmpty(inquiryDao!!.statusTagihan)) {
                    // the remaining states come from the inquiry's status
                    when {
                        // equals with ignoreCase false, so the status must match the constant's
                        // case exactly.
                        inquiryDao!!.statusTagihan.equals(InvoiceStatus.UNPAID, false) -> {
                            title = requireContext().getString(R.string.scan_qris_for_pay)
                            hasQris = true
                            icon = 0
                        }
                        inquiryDao!!.statusTagihan.equals(InvoiceStatus.PENDING, false) -> {
                            title = requireContext().getString(R.string.scan_qris_for_pay)
                            hasQris = true
                            icon = 0
                        }
                        inquiryDao!!.statusTagihan.equals(InvoiceStatus.PAID_OFF, false) -> {
                            title = requireContext().getString(R.string.paid_off)
                            icon = R.drawable.ic_check_circle
                            hasQris = false
                        }
                        inquiryDao!!.statusTagihan.equals(InvoiceStatus.EXPIRED, false) -> {
                            title = requireContext().getString(R.string.payment_expired)
                            icon = R.drawable.ic_close_circle
                            hasQris = false
                        }
                        inquiryDao!!.statusTagihan.equals(InvoiceStatus.PAID, false) -> {
                            title = requireContext().getString(R.string.paid)
                            icon = R.drawable.ic_check_circle
                            hasQris = false
                        }
                        else -> {
                            // An unrecognised status leaves the screen; title stays null and icon
                            // stays 0, so the views below are cleared.
                            navigateUp()
                        }
                    }
                }

                // Icon 0 clears the image, which happens for QR states before the bitmap is set
                // further down.
                binding.qrisImage.setImageResource(icon)
                binding.statusText.text = title

                // Both views start hidden and are shown only for the unpaid and pending states,
                // which carry a QR.
                binding.downloadButton.isVisible = false
                binding.alreadyPaidText.isVisible = false

                if (hasQris) {
                    binding.downloadButton.isVisible = true
                    binding.alreadyPaidText.isVisible = true

                    binding.merchantNameText.text = invoice.merchantName

                    // Each optional field is written only when non-null, so a missing value leaves
                    // the text from an earlier result on screen.
                    if (invoice.nmid != null)
                        binding.nmidText.text = getString(R.string.nmid, invoice.nmid)
                    if (invoice.printedBy != null)
                        binding.printedByText.text = getString(R.string.printed_by, invoice.printedBy)
                    if (invoice.expiredDate != null)
                        binding.expiredText.text = getString(R.string.expired, invoice.expiredDate)

                    if (TextUtils.isEmpty(invoice.qrData)) {
                        Toast.makeText(requireContext(), getString(R.string.error_message_data_not_found), Toast.LENGTH_SHORT).show()
                        navigateUp()
                    } else {
                        // The app icon is set as a placeholder before encoding, and is replaced
                        // when encoding succeeds.
                        val defaultResId = R.drawable.ic_app
                        binding.qrisImage.setImageBitmap(BitmapFactory.decodeResource(resources, defaultResId))

                        try {
                            val qrCodeEncoder = QrCodeEncoder()
                            val qrData: Bitmap = qrCodeEncoder.encode(invoice.qrData)
                            binding.qrisImage.setImageBitmap(qrData)
                        } catch (e: Exception) {
                            navigateUp()
                            return
                        }

                        try {
                            // The previous reload is removed before a new one is posted, so at
                            // most one is pending. Polling continues only while results keep the
                            // unpaid or pending state; any other state posts nothing new.
                            pollRunnable?.let(pollHandler::removeCallbacks)

                            pollRunnable = Runnable {
                                loadInvoice()
                            }.also {
                                pollHandler.postDelayed(it, 60_000)
                            }
                        } catch (e: Exception) {
                            navigateUp()
                        }
                    }
                }
            }
            is ErrorResult -> {
                hideOverlay()

                retryable = true
                showFailureSheetFromThrowable(result.error) {
                    loadInvoice()
                }
            }
            is IdleResult -> {
                hideOverlay()

                retryable = true
                // A connection problem here repeats the whole inquiry, which then reloads the
                // invoice on success.
                showFailureSheet(getString(R.string.error_message_connection_error)) {
                    requestInquiry()
                }
            }
        }
    }

    /**
     * Dismissing a failure sheet after an error leaves the screen instead of staying on stale
     * data.
     */
    override fun onSheetHidden() {
        if (retryable) {
            navigateUp()
        }
    }

    override fun onSetupViews() {
        binding.downloadButton.setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.hideKeyboard(view, ValdevelApp, view)
            }
            saveQrisImage()
        }

        getBackImageView().setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.hideKeyboard(view, ValdevelApp, view)
            }
            // Back does nothing while a request is loading or after successful results, because
            // retryable is true only after an error or idle result.
            if (retryable) navigateUp()
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stays stopped after a pause until onStart runs requestInquiry again, which leads
        // back to loadInvoice.
        pollRunnable?.let(pollHandler::removeCallbacks)
        pendingRunnable?.let(delayHandler::removeCallbacks)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // This counts denied results, so zero means all were granted. An empty grantResults, such
        // as from a cancelled request, saves nothing.
        var allAccepted = 0

        if (requestCode == STORAGE_PERMISSION) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allAccepted++
                }
            }
            // Requires at least one result as well as no denials before saving.
            if (grantResults.isNotEmpty() && allAccepted == 0) {
                saveQrisImage()
            }
        }
    }
}
