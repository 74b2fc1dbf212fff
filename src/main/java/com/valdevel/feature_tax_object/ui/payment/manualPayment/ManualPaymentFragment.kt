/*
 * Shows the invoice of a bill handed on through stored preferences. On each start it reads the
 * bill and the selected area and asks the view model for the invoice. When the result arrives, it
 * fills in the invoice number, total and expiry. The observer set in onFirstStart turns each state
 * into the overlay, the texts or a sheet; a missing bill or area sends the screen back before any
 * request.
 */
package com.valdevel.feature_tax_object.ui.payment.manualPayment

import android.widget.TextView
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.payment.taxPayment.TaxPaymentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import payment.manual.actions.RefreshPaymentAction
import payment.manual.actions.RetryPaymentAction
import prefs.stored
import taxpayment.internal.callTaxInvoiceCoroutine
import utils.formatAmount

/**
 * Manual payment of the bill handed on (kept under manual_inquiry): the tax office's invoice of
 * it, whose number the taxpayer pays at a bank teller or by transfer before it expires.
 */
class ManualPaymentFragment : BaseAppFragment() {
    /**
     * Created on first access rather than at construction.
     */
    private val viewModel: TaxPaymentViewModel by lazy { getViewModel<TaxPaymentViewModel>(null) }

    override fun getLayoutId(): Int = R.layout.fragment_manual_payment

    override fun initViewModel() {}

    override fun initData() {}

    override fun onFirstStart() {
        // The observer is bound to this fragment. An error offers a retry sheet, and an idle
        // result is treated as a lost connection with a refresh action.
        viewModel.invoiceState.observeEvent(this) {
            when (it) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    // requireViewById throws if the layout lacks any of the three ids, so
                    // fragment_manual_payment must hold them all.
                    val view = requireView()
                    view.requireViewById<TextView>(R.id.tvInvoiceNumber).text = it.value.nomorInvoice
                    view.requireViewById<TextView>(R.id.tvInvoiceTotal).text = "Rp " + "${it.value.totalTagihan}".formatAmount()
                    view.requireViewById<TextView>(R.id.tvInvoiceExpired).text = it.value.expiredDate
                }
                is ErrorResult<*> -> {
                    hideOverlay()
                    showFailureSheetFromThrowable(it.error, RetryPaymentAction(this))
                }
                is IdleResult -> {
                    hideOverlay()
                    showNoInternetSheet(RefreshPaymentAction(this))
                }
            }
        }
    }

    /**
     * onStart runs on every return to the screen, so the invoice is asked for again each time.
     */
    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.manual_payment), null, 0)
        loadPayment()
    }

    /** Asks the invoice of the handed bill for its month; without a bill or area the screen leaves. */
    fun loadPayment() {
        // A stored value that fails to resolve counts as no bill.
        val inquiry = try {
            getString(R.string.manual_inquiry).stored?.let { ValdevelApp.registryLocator.resolve(InquiryDomainDao::class.java, it) }
        } catch (e: Exception) {
            null
        }
        val area = "SELECTED_AREA".stored?.let { ValdevelApp.registryLocator.resolve(LocalGovtDomainDao::class.java, it) }
        if (inquiry == null || area == null) {
            navigateBack()
            return
        }
        // The month comes from bulanPajak; a null or non-numeric value becomes 0, while "03" gives
        // 3.
        viewModel.executeUseCase { callTaxInvoiceCoroutine(viewModel, area.kabupatenKotaId, inquiry, inquiry.bulanPajak?.toIntOrNull() ?: 0) }
    }
}
