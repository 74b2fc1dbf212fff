/*
 * Reads the invoice request that an earlier screen saved, resolves it through the app registry,
 * and asks the view model for its virtual-account invoice. onStart does this lookup and the
 * request again each time the screen starts. If the lookup fails for any reason, the user is sent
 * back and no request is made. invoiceState then drives the screen: loading shows the overlay,
 * success fills the four invoice fields, and an error or a missing connection offers a retry that
 * calls loadInvoice again with the same inquiry.
 */
package com.valdevel.feature_tax_object.ui.payment.va.bankBjb

import android.widget.TextView
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.feature_tax_object.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import prefs.stored
import utils.formatAmount
import welretix.bankbjb.CallTaxInvoiceCoroutine

/**
 * Bank BJB's virtual-account invoice of the bill handed on (kept under bankbjb_inquiry): the
 * account number to transfer to, the amount, its expiry and status.
 */
class BankBJBFragment : BaseAppFragment() {
    /**
     * Created lazily, so the view model is fetched only when loadInvoice first touches it.
     */
    private val viewModel: BankBJBViewModel by lazy { getViewModel<BankBJBViewModel>(null) }

    override fun getLayoutId(): Int = R.layout.fragment_va_bjb

    override fun initViewModel() {}

    override fun initData() {}

    override fun onStart() {
        super.onStart()
        setToolbarDefaults(getString(R.string.va_payment), null, 0)
        val inquiry = try {
            // The key is the bankbjb_inquiry string. Its stored value, if there is one, is
            // resolved to an InquiryDomainDao. Any exception from either step becomes null, so the
            // screen backs out instead of crashing.
            getString(R.string.bankbjb_inquiry).stored?.let { ValdevelApp.registryLocator.resolve(InquiryDomainDao::class.java, it) }
        } catch (e: Exception) {
            null
        }
        // The inquiry is null when nothing was stored, when resolving gave null, or when a step
        // threw.
        if (inquiry == null) {
            navigateBack()
            return
        }
        loadInvoice(inquiry)
    }

    fun loadInvoice(inquiry: InquiryDomainDao) {
        viewModel.invoiceState.observeEvent(this) {
            when (it) {
                is LoadingResult -> showOverlay()
                is SuccessResult -> {
                    hideOverlay()
                    val view = requireView()
                    view.requireViewById<TextView>(R.id.tvVaNumber).text = it.value.virtualAccount
                    // The total is made a string, passed through formatAmount, and prefixed with
                    // "Rp ". For example, 150000 becomes "Rp " followed by formatAmount's text for
                    // "150000".
                    view.requireViewById<TextView>(R.id.tvVaTotal).text = "Rp " + "${it.value.totalTagihan}".formatAmount()
                    view.requireViewById<TextView>(R.id.tvVaExpired).text = it.value.expiredDate
                    view.requireViewById<TextView>(R.id.tvVaStatus).text = it.value.statusTagihan
                }
                is ErrorResult<*> -> {
                    hideOverlay()
                    // The retry repeats loadInvoice with the inquiry captured here.
                    showFailureSheetFromThrowable(it.error) { loadInvoice(inquiry) }
                }
                is IdleResult -> {
                    hideOverlay()
                    // The no-connection case uses the same retry path as an error.
                    showNoInternetSheet { loadInvoice(inquiry) }
                }
            }
        }
        // The request is issued after the observer is attached, so the states it produces reach
        // the handler above.
        viewModel.executeUseCase(CallTaxInvoiceCoroutine(viewModel, inquiry, null))
    }
}
