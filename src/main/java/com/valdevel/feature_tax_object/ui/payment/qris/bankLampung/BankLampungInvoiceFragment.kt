/*
 * Shows the QRIS payment invoice for one tax bill and lets the user save it as an image. On start
 * it restores the inquiry saved in preferences and requests a fresh inquiry for the selected area.
 * A successful inquiry fills the bill details and then asks the Bank Lampung view model for the
 * QRIS invoice. That result decides whether a QR code is drawn or a paid or expired status icon is
 * shown, and a drawn QR arms a one-minute runnable on the main handler that onPause cancels. The
 * needsRetry flag, set by failed loads, makes hiding a sheet or tapping back leave the screen.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankLampung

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
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_banklampung.data.BankLampungInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import common.LoadingStopper
import constants.ApiConstants
import constants.InvoiceStatus
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import qrcode.QrCodeEncoder
import app.res.CurrencyFormatter
import app.res.PermissionHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class BankLampungInvoiceFragment : BaseAppFragment() {
    /**
     * Request code passed to the permission check and matched in onRequestPermissionsResult so a
     * save that was waiting on permission can resume.
     */
    private val permissionRequestCode: Int = 5235
    private val taxPaymentViewModel: TaxPaymentViewModel by viewModel()
    private val bankLampungViewModel: BankLampungViewModel by viewModel()
    /**
     * Holds only the QR expiry runnable; onPause removes it so it cannot fire while the screen is
     * paused.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val runnableHandler: Handler = Handler(Looper.getMainLooper())
    private val binding: FragmentQrisBinding by FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)
    /**
     * Starts as the inquiry restored in onStart and is replaced by each successful inquiry result;
     * the request parameters, the QRIS status fallback and the saved file name all read it.
     */
    private var inquiryDao: InquiryDomainDao? = null
    /**
     * Set true by idle or error results and back to false when loading starts; while true, hiding
     * a sheet or tapping back leaves the screen.
     */
    private var needsRetry = false
    /**
     * Stays -1 when the argument is absent, and onStart then navigates up without loading
     * anything.
     */
    private var invoiceType: Int = -1
    /**
     * Null until the first QRIS success; while null, loading shows the overlay, so later reloads
     * keep the current QR visible instead of covering it.
     */
    private var qrisInvoiceDao: BankLampungInvoiceQrisDomainDao? = null
    /**
     * Kept so a new schedule or onPause can remove the pending runnable before anything else is
     * posted.
     */
    private var qrisExpiryRunnable: InvoiceExpiryRunnable? = null
    private var pendingRunnable: Runnable? = null

    /**
     * Returns silently when there is no inquiry or no parseable selected area. Otherwise it
     * registers the inquiry observer and then calls getRenvaNia with the area id, tax code and
     * invoice number; the success branch chains into loadBankLampungData, so the QRIS request runs
     * only after a fresh inquiry succeeds.
     */
    fun requestInvoiceData() {
        val inquiry = inquiryDao ?: return
        val selectedAreaCode = PreferenceStore.get("SELECTED_AREA")
        val currentArea: LocalGovtDomainDao? = if (!TextUtils.isEmpty(selectedAreaCode)) {
            try {
                // A parse failure is logged and treated as no area, which ends the request at the
                // next line.
                ValdevelApp.jsonParser.fromJson(LocalGovtDomainDao::class.java, selectedAreaCode) as LocalGovtDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
        val area = currentArea ?: return
        // The overlay appears only while the invoice number is still empty, so a refresh over
        // details that are already filled does not cover the screen.
        if (TextUtils.isEmpty(binding.invoiceNumberText.getText())) showOverlay()
        // TYPE_PBB and any unmatched type keep CODE_PBB; for example, invoiceType TYPE_BPHTB sends
        // CODE_BPHTB.
        var taxName = ApiConstants.CODE_PBB
        when (invoiceType) {
            ApiConstants.TYPE_REGIONAL_TAX -> taxName = ApiConstants.CODE_REGIONAL_TAX
            ApiConstants.TYPE_PBB -> {}
            ApiConstants.TYPE_BPHTB -> taxName = ApiConstants.CODE_BPHTB
        }

        // The observer is registered before the request below is fired, so the results of that
        // request reach this code.
        taxPaymentViewModel.inquiryState.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                    needsRetry = false
                    if (TextUtils.isEmpty(binding.invoiceNumberText.getText())) showOverlay()
                }
                is IdleResult -> {
                    needsRetry = true
                    hideOverlay()
                    // An idle result is treated as having no connection.
                    showNoInternetSheet(RetryAction(this))
                }
                is ErrorResult -> {
                    needsRetry = true
                    hideOverlay()
                    showFailureSheetFromThrowable(result.error, InquiryRetryCallback(this))
                }
                is SuccessResult -> {
                    // The fresh inquiry replaces the one restored from preferences, so the QRIS
                    // request, the status fallback and the file name use server data.
                    inquiryDao = result.value as InquiryDomainDao
                    hideOverlay()
                    val inquiryDaoValue = inquiryDao
                    if (inquiryDaoValue != null) {
                        // Optional rows are hidden first, and the typeOp branch below shows again
                        // only the ones that apply.
                        binding.invoiceDetailLayout.setVisibility(View.VISIBLE)
                        binding.npwpdLayout.setVisibility(View.GONE)
                        binding.landAreaLayout.setVisibility(View.GONE)
                        binding.buildingAreaLayout.setVisibility(View.GONE)
                        binding.objectNameText.setText(inquiryDaoValue.namaOp)
                        binding.objectAddressText.setText(inquiryDaoValue.alamatOp)
                        val month = inquiryDaoValue.bulanPajak
                        val year = inquiryDaoValue.tahunPajak
                        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
                            binding.periodText.setText("$month/$year")
                        } else if (!TextUtils.isEmpty(year)) {
                            binding.periodText.setText(year)
                        }
                        // typeOp is text compared with the integer constants turned into strings.
                        // PBB shows a masked NOP with land and building area, regional tax shows
                        // NOPD and NPWPD, and any other value is shown as BPHTB, keyed by invoice
                        // number.
                        if (inquiryDaoValue.typeOp == "${ApiConstants.TYPE_PBB}") {
                            binding.objectNumberLabel.setText(getString(R.string.nop))
                            binding.periodLabel.setText(getString(R.string.year))
                            val masked = BasePaymentFragment.mask(inquiryDaoValue.noOp)
                            binding.objectNumberText.setText(masked)
                            binding.landAreaLayout.setVisibility(View.VISIBLE)
                            binding.landAreaText.setText("${CurrencyFormatter.format(inquiryDaoValue.luasTanah.toString())} m\u00B2")
                            binding.buildingAreaLayout.setVisibility(View.VISIBLE)
                            binding.buildingAreaText.setText("${CurrencyFormatter.format(inquiryDaoValue.luasBangunan.toString())} m\u00B2")
                        } else if (inquiryDaoValue.typeOp == "${ApiConstants.TYPE_REGIONAL_TAX}") {
                            binding.objectNumberText.setText(inquiryDaoValue.noOp)
                            binding.objectNumberLabel.setText(getString(R.string.nopd))
                            binding.npwpdText.setText(inquiryDaoValue.npwpd)
                            binding.npwpdLabel.setText(getString(R.string.npwpd))
                            binding.npwpdLayout.setVisibility(View.VISIBLE)
                        } else {
                            binding.objectNumberText.setText(inquiryDaoValue.nomorTagihan)
                            binding.objectNumberLabel.setText(getString(R.string.bphtb_number))
                            binding.periodLabel.setText(getString(R.string.year))
                            binding.objectNameText.setText(inquiryDaoValue.namaOp)
                            binding.objectAddressText.setText(inquiryDaoValue.alamatOp)
                            if (!TextUtils.isEmpty(inquiryDaoValue.bulanPajak) && !TextUtils.isEmpty(inquiryDaoValue.tahunPajak))
                                binding.periodText.setText("${inquiryDaoValue.bulanPajak}/${inquiryDaoValue.tahunPajak}")
                            else if (!TextUtils.isEmpty(inquiryDaoValue.tahunPajak))
                                binding.periodText.setText(inquiryDaoValue.tahunPajak)
                        }
                        binding.billNumberText.setText(inquiryDaoValue.billNumber)
                        // The bill number row is shown only when the bill number is non-empty.
                        if (!TextUtils.isEmpty(inquiryDaoValue.billNumber))
                            binding.billNumberLayout.setVisibility(View.VISIBLE)
                        else binding.billNumberLayout.setVisibility(View.GONE)
                        // Tax excludes the penalty: netto 150000 with penalty 10000 shows 140000
                        // as tax and 10000 as penalty. The total is the bill minus the service
                        // charge, so 160000 with a 5000 charge shows 155000.
                        val tax = inquiryDaoValue.totalTagihanNetto.subtract(inquiryDaoValue.denda)
                        val denda = inquiryDaoValue.denda
                        val paidValue = inquiryDaoValue.totalTagihan.subtract(inquiryDaoValue.totalServiceCharge)
                        binding.invoiceNumberText.setText(inquiryDaoValue.nomorTagihan)
                        binding.taxAmountText.setText("Rp  " + CurrencyFormatter.format("" + tax))
                        binding.penaltyText.setText("Rp  " + CurrencyFormatter.format("" + denda))
                        binding.totalAmountText.setText("Rp  " + CurrencyFormatter.format("" + paidValue))
                        // The last 10 characters of the notice are colored and clickable
                        val spannable = SpannableStringBuilder(getString(R.string.qris_already_paid_but_not_update))
                        // The notice string needs at least 10 characters, or this start index goes
                        // negative and setSpan rejects it.
                        val idx = spannable.length - 10
                        val greenColor = ContextCompat.getColor(requireContext(), R.color.green_1)
                        spannable.setSpan(ForegroundColorSpan(greenColor), idx, spannable.length, 0)
                        spannable.setSpan(PaidNoticeClickableSpan(this), idx, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.paidNoticeText.setText(spannable)
                        binding.paidNoticeText.setMovementMethod(LinkMovementMethod.getInstance())
                    } else {
                        // Even after navigating up, execution continues to loadBankLampungData
                        // below.
                        navigateUp()
                    }
                    loadBankLampungData()
                }
            }
        }

        taxPaymentViewModel.getRenvaNia(
            area.kabupatenKotaId,
            taxName,
            inquiry.nomorTagihan,
            false
        )
    }

    /**
     * The type is read from the argument keyed by the pass_parent string resource, and defaults to
     * -1 when absent.
     */
    override fun initViewModel() {
        invoiceType = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    /**
     * Registers the QRIS observer, then runs LoadBankLampungDataAction with the current inquiry. A
     * success decides between a QR code and a status icon, fills in the merchant fields, and arms
     * the expiry timer.
     */
    fun loadBankLampungData() {
        bankLampungViewModel.qrisResult.observe(this) { result ->
            when (result) {
                is LoadingResult -> {
                    if (qrisInvoiceDao == null) showOverlay()
                }
                is IdleResult -> {
                    hideOverlay()
                    needsRetry = true
                    // needsRetry is set, so hiding this sheet leaves the screen.
                    showFailureSheet(getString(R.string.error_message_connection_error), ConnectionErrorCallback(this))
                }
                is ErrorResult -> {
                    hideOverlay()
                    needsRetry = true
                    showFailureSheetFromThrowable(result.error, InvoiceRetryCallback(this))
                }
                is SuccessResult -> {
                    hideOverlay()
                    val invoiceDao = result.value as BankLampungInvoiceQrisDomainDao
                    qrisInvoiceDao = invoiceDao
                    var message: String? = null
                    var iconRes = 0
                    var showQr = false
                    // Precedence: the QRIS paid flag first, then the QRIS statusTagihan equal to
                    // PAID_OFF, and only then the inquiry status.
                    if (invoiceDao.paid) {
                        message = requireContext().getString(R.string.paid_off)
                        iconRes = R.drawable.ic_check_circle
                    } else {
                        val tag = "" + invoiceDao.statusTagihan
                        if (tag == InvoiceStatus.PAID_OFF) {
                            message = requireContext().getString(R.string.paid_off)
                            iconRes = R.drawable.ic_check_circle
                        } else {
                            // Relies on the inquiry set by the inquiry success that started this
                            // load.
                            val status = inquiryDao!!.statusTagihan
                            // An empty status leaves the message null, the icon 0 and showQr
                            // false, so neither a QR code nor a status is shown.
                            if (!TextUtils.isEmpty(status)) {
                                // These are case-sensitive substring checks made in this order,
                                // and the first match wins, so a status that matches several
                                // constants takes the earliest branch.
                                if (status.contains(InvoiceStatus.UNPAID, false)) {
                                    message = requireContext().getString(R.string.scan_qris_for_pay)
                                    showQr = true
                                } else if (status.contains(InvoiceStatus.PENDING, false)) {
                                    message = requireContext().getString(R.string.scan_qris_for_pay)
                                    showQr = true
                                } else if (status.contains(InvoiceStatus.PAID_OFF, false)) {
                                    message = requireContext().getString(R.string.paid_off)
                                    iconRes = R.drawable.ic_check_circle
                                } else if (status.contains(InvoiceStatus.EXPIRED, false)) {
                                    message = requireContext().getString(R.string.payment_expired)
                                    iconRes = R.drawable.ic_close_circle
                                } else if (status.contains(InvoiceStatus.PAID, false)) {
                                    message = requireContext().getString(R.string.paid)
                                    iconRes = R.drawable.ic_check_circle
                                } else {
                                    navigateUp()
                                }
                            }
                        }
                    }
                    // When a QR is shown the icon is 0 here, and the encoded bitmap replaces it
                    // further down.
                    binding.qrImage.setImageResource(iconRes)
                    binding.statusText.setText(message)
                    // The download button and the paid notice are hidden by default and shown only
                    // in the QR state.
                    binding.downloadButton.setVisibility(View.GONE)
                    binding.paidNoticeText.setVisibility(View.GONE)
                    if (showQr) {
                        binding.downloadButton.setVisibility(View.VISIBLE)
                        binding.paidNoticeText.setVisibility(View.VISIBLE)
                        // business_name is shown first and is overwritten by merchantName when
                        // that is non-null; national_merchant_id is likewise overwritten by
                        // additionalInfo.nationalMerchantID.
                        binding.merchantNameText.setText(invoiceDao.business_name)
                        var nmid = invoiceDao.national_merchant_id
                        if (nmid != null) {
                            binding.nmidText.setText(getString(R.string.nmid, nmid))
                        }
                        var printedBy = invoiceDao.printedBy
                        if (printedBy != null) {
                            binding.printedByText.setText(getString(R.string.printed_by, printedBy))
                        }
                        var expiredTime = invoiceDao.expired_date_time
                        if (expiredTime != null) {
                            binding.expiredText.setText(getString(R.string.expired, expiredTime))
                        }
                        var merchantName = invoiceDao.merchantName
                        if (merchantName != null) {
                            binding.merchantNameText.setText(merchantName)
                        }
                        val additionalInfo = invoiceDao.additionalInfo
                        if (additionalInfo != null) {
                            var mid = additionalInfo.nationalMerchantID
                            if (mid != null) {
                                binding.nmidText.setText(getString(R.string.nmid, mid))
                            }
                        }
                        val qrData = invoiceDao.qrData
                        // With no QR payload there is nothing to pay against, so the screen shows
                        // a toast and leaves.
                        if (TextUtils.isEmpty(qrData)) {
                            Toast.makeText(requireContext(), getString(R.string.error_message_data_not_found), Toast.LENGTH_SHORT).show()
                            navigateUp()
                        } else {
                            var qrGenerated = false
                            // The app icon stays as a placeholder until encoding succeeds.
                            binding.qrImage.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_app))
                            try {
                                val bitmap = QrCodeEncoder().encode(qrData!!)
                                binding.qrImage.setImageBitmap(bitmap)
                                // The earlier runnable is removed before a new one is posted, so a
                                // reload never leaves two timers running.
                                if (qrisExpiryRunnable != null) {
                                    mainHandler.removeCallbacks(qrisExpiryRunnable!!)
                                }
                                // Runs again after one minute
                                qrisExpiryRunnable = InvoiceExpiryRunnable(this, 0)
                                mainHandler.postDelayed(qrisExpiryRunnable!!, 60000)
                                qrGenerated = true
                            } catch (e: Exception) {
                                qrGenerated = false
                            }
                            // qrGenerated becomes true only after the encode and the scheduling
                            // both succeed; any exception leaves the screen.
                            if (!qrGenerated) navigateUp()
                        }
                    }
                }
            }
        }
        // Receives the inquiry refreshed by the preceding inquiry success.
        bankLampungViewModel.executeUseCase(LoadBankLampungDataAction(bankLampungViewModel, inquiryDao, null))
    }

    /**
     * Renders the invoice card into a bitmap and writes it as a JPEG into an app-named folder,
     * named by invoice number.
     */
    fun saveInvoiceImage() {
        val helper = PermissionHelper(requireContext())
        val permissions = ArrayList<String>()
        permissions.add("Read External Storage")
        permissions.add("Write External Storage")
        // When the check returns false nothing is saved here; onRequestPermissionsResult calls
        // this again once every permission is granted.
        if (helper.checkPermissions(this, permissions, permissionRequestCode)) {
            try {
                val captureView: View = binding.invoiceCard
                // The card must already be laid out, because createBitmap needs a positive width
                // and height.
                val width = captureView.width
                val height = captureView.height
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val bgDrawable = captureView.background
                // Fills the bitmap with the background drawable, or with white if there is none,
                // so the JPEG has no transparent areas before the card is drawn over it.
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas)
                } else {
                    canvas.drawColor(Color.WHITE)
                }
                captureView.draw(canvas)
                val directory: File
                // On Android 11 and later the folder is Downloads/app_name; on earlier versions it
                // is app_name at the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    directory = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() +
                                "/" + getString(R.string.app_name))
                } else {
                    directory = File(
                        Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
                }
                // The result of mkdirs is not checked; if it fails, FileOutputStream throws a
                // FileNotFoundException, which the IOException handler reports.
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val inquiry = inquiryDao
                val invoiceNumber = inquiry!!.nomorTagihan
                // Invoice number X gives <folder>/X.jpg, so saving the same invoice again
                // overwrites the earlier file.
                val filePath = directory.absolutePath + "/" + invoiceNumber + ".jpg"
                val outputStream = FileOutputStream(filePath)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.close()
                Toast.makeText(requireContext(), getString(R.string.saved_to_folder, filePath), Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                // Only I/O failures are caught, and the message is shown when present, otherwise
                // the exception text.
                Toast.makeText(requireContext(), e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSetupViews() {
        binding.downloadButton.setOnClickListener { view: View ->
            if (view.context != null) {
                LoadingStopper.stop(view, ValdevelApp.Companion, view)
            }
            saveInvoiceImage()
        }
        getBackImageView().setOnClickListener { view: View ->
            if (view.context != null) {
                LoadingStopper.stop(view, ValdevelApp.Companion, view)
            }
            // Back leaves the screen only after a failed load.
            if (needsRetry) {
                navigateUp()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_qris

    override fun initData() {
    }

    override fun onSheetHidden() {
        // Dismissing a failure sheet leaves the screen, because there is no data to show.
        if (needsRetry) navigateUp()
    }

    /**
     * onStart reloads each time the screen returns, and a successful reload schedules the expiry
     * runnable again.
     */
    override fun onPause() {
        super.onPause()
        if (qrisExpiryRunnable != null) {
            mainHandler.removeCallbacks(qrisExpiryRunnable!!)
        }
        if (pendingRunnable != null) {
            runnableHandler.removeCallbacks(pendingRunnable!!)
        }
    }

    /**
     * A result of 0 is PERMISSION_GRANTED; an empty array means the request was interrupted, so no
     * save runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            var denied = 0
            for (result in grantResults) {
                if (result != 0) denied++
            }
            if (grantResults.isNotEmpty() && denied == 0) saveInvoiceImage()
        }
    }

    /**
     * Runs on every start, so each return to the screen reloads the inquiry and the QRIS invoice.
     */
    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.qris_payment), null, 0)
        val inquiryJson = PreferenceStore.get(getString(R.string.banklampung_inquiry))
        // Both the invoice type and the saved inquiry JSON are needed; without either one the
        // screen closes.
        if (invoiceType != -1 && !TextUtils.isEmpty(inquiryJson)) {
            try {
                inquiryDao = ValdevelApp.jsonParser.fromJson(InquiryDomainDao::class.java, inquiryJson) as InquiryDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
                // On a fresh screen inquiryDao is still null here, so the requestInvoiceData call
                // below returns at once.
                navigateUp()
            }
            requestInvoiceData()
        } else {
            navigateUp()
        }
    }
}
