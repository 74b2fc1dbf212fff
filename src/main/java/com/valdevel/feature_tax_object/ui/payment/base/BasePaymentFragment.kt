package com.valdevel.feature_tax_object.ui.payment.base

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.dispatch.PreferenceStore
import app.res.CurrencyFormatter
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import constants.ApiConstants
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import impl.taxUrl

/**
 * Base of the tax payment screens: it runs the subclass's hooks in order (arguments, views,
 * lists, clicks, observers), holds the bill being paid, shows a bill's payment detail or paid-off
 * record, and downloads the e-SPPT of a NOP and year.
 */
abstract class BasePaymentFragment(@LayoutRes private val layoutId: Int) : BaseAppFragment() {
    var inquiry: InquiryDomainDao? = null
    var inquiryDao: InquiryDomainDao? = null
    var selectedInquiry: InquiryDomainDao? = null
    var nik: String? = null
    var attemptCount = 0
    var inquiryResult: InquiryDomainDao? = null
    var statusCode: String? = null
    var periodeType: String? = null
    /** Which bill the payment screens are opened for (their pass_parent): PBB, regional tax or BPHTB. */
    var paymentParent = ApiConstants.PARENT_TYPE_SECOND

    override fun getLayoutId(): Int = layoutId

    override fun initViewModel() {
        readArguments()
        initArguments()
    }

    override fun initData() {
    }

    override fun onFirstStart() {
        initView()
        setupRecyclerViews()
        setupClickListeners()
        observeViewModels()
        initObserver()
        setupYearSpinner()
        setupListeners()
    }

    open fun readArguments() {}
    open fun initArguments() {}
    open fun initView() {}
    open fun setupRecyclerViews() {}
    open fun setupClickListeners() {}
    open fun observeViewModels() {}
    open fun initObserver() {}
    open fun setupYearSpinner() {}
    open fun setupListeners() {}
    open fun onPaymentStarted() {}
    open fun onPaymentFinished() {}

    /** Downloads the e-SPPT of [inquiry] (its NOP and tax year) for the taxpayer's [nik]. */
    fun startInquiry() {
        val dao = inquiry ?: return
        onPaymentStarted()
        downloadUrl = taxUrl("pbb/esppt/${dao.noOp}/${dao.tahunPajak}?nik=$nik")
        downloadFileName = "e-SPPT ${dao.noOp} ${dao.tahunPajak}.pdf"
        val token = PreferenceStore.getString("USER_TOKEN")
        enqueueDownload("Authorization", if (!TextUtils.isEmpty(token)) "CTL-BEARER $token" else "")
        onPaymentFinished()
    }

    fun submitNik() = startInquiry()

    fun retryPayment() = startInquiry()

    /** Shows the payment detail of the bill at hand. */
    fun processPayment() {
        openPayment(selectedInquiry ?: inquiryResult ?: inquiryDao ?: inquiry, emptyList(), 0, 0)
    }

    fun showNoData() = showNotFoundSheet()

    /** Puts a found bill's text into its row and shows the result instead of the input. */
    fun showInquiryResult(layout: View, textView: TextView, text: String, resultLayout: View) {
        textView.text = text
        layout.visibility = View.GONE
        resultLayout.visibility = View.VISIBLE
    }

    /** The payment detail of a bill of a tax object (its list, source and payment type as given). */
    fun openPayment(inquiry: InquiryDomainDao?, inquiries: List<InquiryDomainDao>, source: Int, paymentType: Int) {
        selectedInquiry = inquiry
        if (source == ApiConstants.PARENT_TYPE_FIRST || source == ApiConstants.PARENT_TYPE_THIRD) paymentParent = source
        createInquiryView(inquiry, null, true)?.let { showCustomView(it) }
    }

    /** The payment detail of a bill found by its number (payment type and group as given). */
    fun showPaymentDetail(inquiry: InquiryDomainDao?, inquiries: List<InquiryDomainDao>, paymentType: Int, paymentGroup: Int) {
        openPayment(inquiry, inquiries, 0, paymentType)
    }

    /**
     * A bill's detail: object, number, period, principal, fine, service charge and total, and
     * "unpaid"/"paid off". Null without a bill.
     */
    fun createInquiryView(inquiry: InquiryDomainDao?, welreTix: WelreTixDomainDao?, unpaid: Boolean): View? {
        if (inquiry == null || context == null) return null
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.id = R.id.paymentDetail
        fun row(label: Int, value: String?) {
            if (value.isNullOrEmpty() || value == "null") return
            layout.addView(TextView(requireContext()).apply { text = getString(label) + ": " + value })
        }
        fun amount(value: Any?) = if (value == null) null else "Rp " + CurrencyFormatter.format("" + value)
        row(R.string.tax_object_name, welreTix?.namaObjekPajak ?: inquiry.namaOp)
        row(R.string.tax_bill_number, inquiry.nomorTagihan)
        row(R.string.tax_period, inquiry.periodePajak ?: listOfNotNull(inquiry.bulanPajak, inquiry.tahunPajak).joinToString("/"))
        row(R.string.tax_principal, amount(inquiry.totalTagihanNetto?.subtract(inquiry.denda ?: java.math.BigDecimal.ZERO)))
        row(R.string.tax_fine, amount(inquiry.denda))
        row(R.string.tax_service_charge, amount(inquiry.totalServiceCharge))
        row(R.string.tax_total, amount(inquiry.totalTagihan))
        layout.addView(TextView(requireContext()).apply {
            id = R.id.paymentStatus
            setText(if (unpaid) R.string.tax_unpaid else R.string.tax_status_paid)
        })
        if (unpaid) {
            // The ways to pay: each screen reads the bill from its key in PreferenceStore.
            val bill = ValdevelApp.json.toJson(inquiry)
            fun pay(id: Int, text: Int, key: Int, route: String) = layout.addView(Button(requireContext()).apply {
                this.id = id
                setText(text)
                setOnClickListener {
                    PreferenceStore.putString(getString(key), bill)
                    hideErrorSheet()
                    navigateDeepLink(false, Uri.parse(route))
                }
            })
            pay(R.id.btnPayQris, R.string.qris_payment, R.string.bankbjb_inquiry, getString(R.string.feature_tax_payment_qris_bjb, paymentParent))
            pay(R.id.btnPayVa, R.string.va_payment, R.string.bankbjb_inquiry, getString(R.string.feature_tax_payment_va_bjb))
            pay(R.id.btnPayManual, R.string.manual_payment, R.string.manual_inquiry, getString(R.string.feature_tax_payment_manual))
        }
        return layout
    }

    fun buildPaidOffView(inquiry: InquiryDomainDao?, welreTix: WelreTixDomainDao?, unpaid: Boolean): View? =
        createInquiryView(inquiry, welreTix, unpaid)

    fun setupToolbar(title: String?, subtitle: String?, mode: Int) = setToolbarDefaults(title, subtitle, mode)

    /** The step the screen stands at among the given steps, as the toolbar's subtitle (the drawables and colours are the indicator's). */
    fun setupStepIndicator(step: Int, steps: Array<String>, vararg styles: Int) =
        setToolbarDefaults(requireActivity().title?.toString(), "${step}/${steps.size} " + steps.getOrElse(step - 1) { "" })

    fun hideLoading() = hideOverlay()

    /** No connection: the sheet that offers to try again. */
    fun showRetry(action: () -> Unit) = showNoInternetSheet(action)

    /** The given message, or the general one without it. */
    fun showDefaultMessage(message: String?) = showMessage(message ?: getString(R.string.error_message_something_went_wrong))

    companion object {
        /** A PBB object number with its middle hidden: the first 4 and the last 4 stay. */
        fun mask(number: String?): String {
            val text = "" + number
            return if (text.length <= 8) text else text.take(4) + "*".repeat(text.length - 8) + text.takeLast(4)
        }

        /** The bill is not of the last month: it is shown, not paid. */
        fun showPeriodeWarning(fragment: BasePaymentFragment) {
            fragment.showMessage(fragment.getString(R.string.tax_period_warning))
        }
    }

    /** Back from the screen: up the navigation. */
    open fun onBackPressed() = navigateUp()

    val isOverlayShowed: Boolean get() = isOverlayVisible()
}
