/*
 * Shows the QRIS payment screen for a bill. onStart restores a cached inquiry from preferences and
 * re-queries it through TaxPaymentViewModel. When that succeeds, it fills in the bill amounts and
 * asks BankKaltimtaraViewModel for the QRIS invoice. The invoice handler picks a status text and
 * icon, and only for an unpaid or pending bill it draws the QR bitmap and posts a QrRefreshTask
 * one minute later on a main-looper Handler, which onPause cancels. The shared hasError flag
 * decides whether closing a sheet or pressing back leaves the screen. The save action renders the
 * bill layout to a PNG after a permission check.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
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
import callbacks.PaidClickableSpan
import callbacks.QrRefreshTask
import callbacks.RetryConnection
import callbacks.RetryInvoice
import callbacks.RetryNoInternet
import callbacks.RetryOnFailure
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_bankkaltimtara.data.BankKaltimtaraInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentQrisBinding
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import constants.ApiConstants
import constants.InvoiceStatus
import extensions.dispatchClick
import app.res.CurrencyFormatter
import app.res.PermissionHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import qrcode.QrCodeEncoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class BankKaltimtaraInvoiceFragment : BaseAppFragment() {

    private val taxPaymentViewModel by viewModel<TaxPaymentViewModel>()
    /**
     * -1 means no parent code was passed in the arguments; onStart leaves the screen in that case.
     */
    private var requestCode = -1

    private val viewBinding = FragmentAutoClearedValueBinding(FragmentQrisBinding::bind)

    override fun getLayoutId(): Int = R.layout.fragment_qris

    override fun initData() {
    }

    /**
     * Starts as the cached copy from preferences and is replaced by each successful inquiry
     * result, so later steps such as saving use the fresh data.
     */
    private var inquiry: InquiryDomainDao? = null
    /**
     * Stays null until the first invoice success, so the overlay is shown only for the first
     * invoice load.
     */
    private var qrisInvoice: BankKaltimtaraInvoiceQrisDomainDao? = null
    /**
     * Set by every error or idle result and cleared only when a new inquiry starts loading;
     * onSheetHidden and the back button read it.
     */
    private var hasError = false

    override fun initViewModel() {
        // The argument key comes from a string resource, and the value defaults to -1 when it is
        // absent.
        requestCode = requireArguments().getInt(getString(R.string.pass_parent), -1)
    }

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.qris_payment), null, 0)

        val cachedInquiry = PreferenceStore.getString(getString(R.string.bankkaltimtara_inquiry))

        // Both a parent code and a cached inquiry are required; otherwise the screen is left at
        // once.
        if (requestCode != -1 && !TextUtils.isEmpty(cachedInquiry)) {
            try {
                inquiry = ValdevelApp.jsonConverter.locate(
                    InquiryDomainDao::class.java,
                    cachedInquiry
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Execution still continues to requestPayment; if inquiry is still null it returns
                // without doing anything.
                navigateUp()
            }

            requestPayment()
        } else {
            navigateUp()
        }
    }

    /**
     * Does nothing unless both an inquiry and a parseable SELECTED_AREA entry are present. It runs
     * on every onStart, so the observer below is registered again each time.
     */
    fun requestPayment() {
        inquiry?.let { inquiry ->

            val jsonGovt = PreferenceStore.getString("SELECTED_AREA")

            var localGovtName: LocalGovtDomainDao? = null

            if (!TextUtils.isEmpty(jsonGovt)) {
                try {
                    localGovtName =
                        ValdevelApp.jsonConverter.locate(
                            LocalGovtDomainDao::class.java,
                            jsonGovt
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                    localGovtName = null
                }
            }

            localGovtName?.let { local ->

                if (TextUtils.isEmpty(viewBinding.getBinding(this).textNumberBilling.text)) {
                    showOverlay()
                }

                // Maps the parent code to a government constant; any unknown code keeps
                // GOVT_PRIMARY.
                var govt = ApiConstants.GOVT_PRIMARY

                if (requestCode == ApiConstants.PARENT_TERTIARY) {
                    govt = ApiConstants.GOVT_TERTIARY
                } else if (requestCode == ApiConstants.PARENT_PRIMARY) {
                    govt = ApiConstants.GOVT_PRIMARY
                } else if (requestCode == ApiConstants.PARENT_SECONDARY) {
                    govt = ApiConstants.GOVT_SECONDARY
                }

                taxPaymentViewModel.inquiryState.observeEvent(this, ::handleInquiry)
                // kabupatenKotaId is force-unwrapped and throws if the stored area has none.
                taxPaymentViewModel.getRenvaNia(
                    local.kabupatenKotaId!!, govt, inquiry.nomorTagihan, false
                )
            }
        }
    }

    private fun handleInquiry(state: ViewState<*>?) {
        when (state) {
            null -> {}
            is LoadingResult<*> -> {
                hasError = false

                if (TextUtils.isEmpty(viewBinding.getBinding(this).textNumberBilling.text)) {
                    showOverlay()
                }
            }

            is SuccessResult<*> -> {
                // The cast throws if the success value is not an InquiryDomainDao.
                inquiry = state.value as InquiryDomainDao

                hideOverlay()

                inquiry?.let { inquiry ->

                    viewBinding.getBinding(this).textNumberBill.text = inquiry.billNumber

                    // Hides the bill-number row when the bill has no number, so no empty label is
                    // left on screen.
                    if (TextUtils.isEmpty(inquiry.billNumber)) {
                        viewBinding.getBinding(this).linBillNumber.visibility = View.GONE
                    } else {
                        viewBinding.getBinding(this).linBillNumber.visibility = View.VISIBLE
                    }

                    // The base charge is the net total minus the penalty, e.g. net 110000 with
                    // penalty 10000 shows 100000.
                    val wajibRetribusi = inquiry.totalTagihanNetto.subtract(inquiry.denda)

                    val denda: BigDecimal = inquiry.denda

                    val serviceCharge = inquiry.totalServiceCharge

                    // The displayed total excludes the service charge, e.g. totalTagihan 105000
                    // with service charge 5000 shows 100000.
                    val total = inquiry.totalTagihan.subtract(serviceCharge)

                    viewBinding.getBinding(this).textNumberBilling.text = inquiry.nomorTagihan
                    viewBinding.getBinding(this).textBill.text = "Rp  ${CurrencyFormatter.format("$wajibRetribusi")}"
                    viewBinding.getBinding(this).textOverdue.text = "Rp  ${CurrencyFormatter.format("$denda")}"
                    viewBinding.getBinding(this).textTotal.text = "Rp  ${CurrencyFormatter.format("$total")}"

                    val text = getString(R.string.qris_already_paid_but_not_update)

                    val spannableString = SpannableStringBuilder(text)

                    val color = ForegroundColorSpan(
                        ContextCompat.getColor(requireContext(), R.color.green_1)
                    )

                    // The last ten characters of the message are colored and clickable
                    spannableString.setSpan(color, text.length - 10, text.length, 0)

                    // Both spans start at text.length - 10, so the string resource must be at
                    // least ten characters long or setSpan throws.
                    val clickableSpan = PaidClickableSpan(this)

                    spannableString.setSpan(clickableSpan, text.length - 10, text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    viewBinding.getBinding(this).textUnsubscribe.text = spannableString

                    // Without LinkMovementMethod, taps would not reach the clickable span.
                    viewBinding.getBinding(this).textUnsubscribe.movementMethod =
                        LinkMovementMethod.getInstance()
                } ?: navigateUp()

                // The invoice is requested only after a successful inquiry, using the refreshed
                // inquiry.
                observeInvoice()

            }

            is ErrorResult<*> -> {
                // With hasError set, dismissing the failure sheet leaves the screen through
                // onSheetHidden.
                hasError = true

                hideOverlay()
                showFailureSheetFromThrowable(
                    state.error, RetryOnFailure(this)
                )
            }

            is IdleResult<*> -> {
                hasError = true

                hideOverlay()
                // An idle result is treated as having no internet connection.
                showNoInternetSheet(RetryNoInternet(this))
            }
        }
    }

    /**
     * Runs after each inquiry success, so the observer is registered again on every reload.
     */
    fun observeInvoice() {
        bankKaltimtaraViewModel.invoiceQrisResult.observeEvent(this, ::handleInvoice)
        bankKaltimtaraViewModel.fetchQrisInvoice(inquiry)
    }

    private fun handleInvoice(state: ViewState<*>?) {
        when (state) {
            null -> {}
            is LoadingResult<*> -> {
                // Later refreshes keep the current QR visible instead of covering it with the
                // overlay.
                if (qrisInvoice == null) {
                    showOverlay()
                }
            }

            is SuccessResult<*> -> {
                hideOverlay()

                val invoiceQris = state.value as BankKaltimtaraInvoiceQrisDomainDao

                this.qrisInvoice = invoiceQris

                // If no branch below sets these values, null text and icon 0 are applied
                // unchanged.
                var text: String? = null
                var icon = 0
                var isVisible = false

                // Priority order: the invoice's paid flag, then the invoice status equal to
                // PAID_OFF, then substring checks on the inquiry status. The first match wins, so
                // the order of the checks matters if one constant's text contains another.
                if (invoiceQris.paid) {
                    text = requireContext().getString(R.string.paid_off)
                    icon = R.drawable.ic_check_circle
                } else {
                    if (qrisInvoice?.statusTagihan.toString() == InvoiceStatus.PAID_OFF) {
                        text = requireContext().getString(R.string.paid_off)
                        icon = R.drawable.ic_check_circle
                    } else if (!inquiry!!.statusTagihan.isNullOrEmpty()) {
                        if (inquiry!!.statusTagihan!!.contains(
                                InvoiceStatus.UNPAID)
                        ) {
                            text = requireContext().getString(R.string.scan_qris_for_pay)
                            isVisible = true
                        } else if (inquiry!!.statusTagihan!!.contains(
                                InvoiceStatus.PENDING)
                        ) {
                            text = requireContext().getString(R.string.scan_qris_for_pay)
                            isVisible = true
                        } else if (inquiry!!.statusTagihan!!.contains(
                                InvoiceStatus.PAID_OFF)
                        ) {
                            text = requireContext().getString(R.string.paid_off)
                            icon = R.drawable.ic_check_circle
                        } else if (inquiry!!.statusTagihan!!.contains(
                                InvoiceStatus.EXPIRED)
                        ) {
                            text = requireContext().getString(R.string.payment_expired)
                            icon = R.drawable.ic_close_circle
                        } else if (inquiry!!.statusTagihan!!.contains(
                                InvoiceStatus.PAID)
                        ) {
                            text = requireContext().getString(R.string.paid)
                            icon = R.drawable.ic_check_circle
                        } else {
                            // An unrecognised status leaves the screen, but the view updates below
                            // still run with null text and icon 0.
                            navigateUp()
                        }
                    }
                }

                viewBinding.getBinding(this).imageQris.setImageResource(icon)
                viewBinding.getBinding(this).textStatus.text = text
                // The save and unsubscribe views are hidden by default and shown again only for a
                // payable bill.
                viewBinding.getBinding(this).textSaved.visibility = View.GONE
                viewBinding.getBinding(this).textUnsubscribe.visibility = View.GONE

                if (isVisible) {
                    viewBinding.getBinding(this).textSaved.visibility = View.VISIBLE
                    viewBinding.getBinding(this).textUnsubscribe.visibility = View.VISIBLE

                    viewBinding.getBinding(this).textPublisher.text = invoiceQris.creator

                    invoiceQris.nmid?.let { nmid ->
                        viewBinding.getBinding(this).textNMID.text = getString(R.string.nmid, nmid)
                    }

                    invoiceQris.acqName?.let { acqName ->
                        viewBinding.getBinding(this).textPublishedBy.text =
                            getString(R.string.printed_by, acqName)
                    }

                    invoiceQris.expired_time?.let { expiredTime ->
                        viewBinding.getBinding(this).textTime.text=
                            getString(R.string.expired, expiredTime)
                    }

                    val data = invoiceQris.qrData

                    // Empty QR data shows a toast and leaves the screen. The return also skips the
                    // encoding and the refresh scheduling.
                    if (TextUtils.isEmpty(data)) {
                        Toast.makeText(
                            requireContext(), getString(R.string.error_message_data_not_found),
                            Toast.LENGTH_SHORT
                        ).show()
                        navigateUp()
                        return
                    }

                    // The app icon is shown as a placeholder until the encoded QR bitmap replaces
                    // it.
                    viewBinding.getBinding(this).imageQris.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources, R.drawable.ic_app
                        )
                    )

                    try {

                        val qrCodeEncoder = QrCodeEncoder()
                        val encode = qrCodeEncoder.encode(data)

                        viewBinding.getBinding(this).imageQris.setImageBitmap(
                            encode
                        )

                        // Reloads the invoice after one minute
                        qrRefreshTask?.let { refresh ->
                            mainHandler.removeCallbacks(refresh)
                        }
                        // Any earlier task is removed before this one is posted, so repeated
                        // successes leave at most one pending refresh.
                        qrRefreshTask = QrRefreshTask(this, 0)
                        qrRefreshTask?.let { task ->
                            mainHandler.postDelayed(task, TimeUnit.MINUTES.toMillis(1))
                        }
                    } catch (e: Exception) {
                        // Any encoding failure leaves the screen without showing a message.
                        navigateUp()
                    }
                }
            }

            is ErrorResult<*> -> {
                hideOverlay()

                hasError = true
                // The retry passed to the failure sheet targets the invoice step only, not the
                // inquiry.
                showFailureSheetFromThrowable(
                    state.error, RetryInvoice(this)
                )
            }


            is IdleResult<*> -> {
                hideOverlay()

                hasError = true
                // An idle invoice result shows a generic connection-error sheet, unlike the
                // no-internet sheet shown for the inquiry step.
                showFailureSheet(getString(R.string.error_message_connection_error), RetryConnection(this))
            }
        }
    }

    override fun onSheetHidden() {
        // A sheet hidden after a successful load keeps the user on the screen.
        if (hasError) navigateUp()
    }

    private val bankKaltimtaraViewModel by viewModel<BankKaltimtaraViewModel>()

    private var qrRefreshTask: QrRefreshTask? = null

    /**
     * Holds only the QR refresh task. Once cancelled, the task is posted again only by a new
     * invoice success, which onStart triggers through requestPayment.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingCallback: Runnable? = null

    private val callbackHandler = Handler(Looper.getMainLooper())

    /**
     * Cancels pending posts so no refresh runs while the screen is paused.
     */
    override fun onPause() {
        super.onPause()

        qrRefreshTask?.let { refresh ->
            mainHandler.removeCallbacks(refresh)
        }

        pendingCallback?.let { callback ->
            callbackHandler.removeCallbacks(callback)
        }
    }

    override fun onSetupViews() {

        viewBinding.getBinding(this).textSaved.setOnClickListener { view ->
            if (view.context != null) {
                dispatchClick(view, ValdevelApp, view)
            }
            // The save runs whether or not the view has a context.
            saveInvoiceImage()
        }

        backImageView.setOnClickListener { view ->
            if (view.context != null) {
                dispatchClick(view, ValdevelApp, view)
            }
            // The listener itself navigates only after an error.
            if (hasError) navigateUp()
        }
    }

    fun saveInvoiceImage() {

        val permissionHelper = PermissionHelper(requireContext())

        val mPermission = ArrayList<String>()
        mPermission.add("Read External Storage")
        mPermission.add("Write External Storage")

        // When this returns false nothing is saved here; onRequestPermissionsResult calls
        // saveInvoiceImage again once every requested result is granted.
        val granted = permissionHelper.checkOrRequest(this, mPermission, PERMISSION_REQUEST_CODE)

        if (granted) {
            try {

                val bill =
                    viewBinding.getBinding(this).constraintLout
                // Uses the layout's current size, so the layout must already be measured and laid
                // out.
                val bitmap = Bitmap.createBitmap(bill.width, bill.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val drawable = bill.background

                // A layout without a background gets a white fill, so the PNG is not transparent.
                if (drawable != null) {
                    drawable.draw(canvas)
                } else {
                    canvas.drawColor(Color.WHITE)
                }

                bill.draw(canvas)
                // On Android 11 and later the folder is under the public Downloads directory;
                // before that it is directly under external storage.
                val myDir: File = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .toString() + "/" + getString(R.string.app_name)
                    )
                } else {
                    File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + getString(R.string.app_name)
                    )
                }

                // The folder is created on the first save.
                if (!myDir.exists()) {
                    myDir.mkdirs()
                }

                val nomorTagihan = inquiry!!.nomorTagihan

                // The file is named after the billing number, so saving the same bill again
                // overwrites the earlier file.
                val fileName = "$nomorTagihan.png"

                val file = "${myDir.absolutePath}/$fileName"

                val out = FileOutputStream(file)

                // The quality value has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                out.close()

                Toast.makeText(
                    requireContext(), getString(R.string.saved_to_folder, file),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(
                    requireContext(), e.localizedMessage ?: e.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Lets onRequestPermissionsResult recognise the answer to the request made by
     * saveInvoiceImage.
     */
    private val PERMISSION_REQUEST_CODE = 5235

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Despite its name, this counts denied entries. For example, [GRANTED, DENIED] gives 1
            // and nothing is saved.
            var granted = 0
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) granted++
            }

            // An empty result array, which Android returns when the request is cancelled, also
            // prevents the save.
            if (grantResults.isNotEmpty() && granted == 0) saveInvoiceImage()
        }
    }
}
