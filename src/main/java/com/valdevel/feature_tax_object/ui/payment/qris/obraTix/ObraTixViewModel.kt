/*
 * Fetches the QRIS invoice for an inquiry and publishes it as single-event LiveData. onGetInvoice
 * runs inside executeUseCase on the dispatcher that getDispatcher returns. It posts a loading
 * state first, then whatever result the repository returns.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.obraTix

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.domain_obratix.data.ObraTixInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import resultstate.coroutineDispatcher
import kotlin.coroutines.CoroutineContext
import repository.ObraTixInvoiceRepository

class ObraTixViewModel(
    private val repository: ObraTixInvoiceRepository
) : BaseViewModel() {

    /**
     * The fragment observes this for loading, success, error and idle results.
     */
    val invoiceState = SingleEventLiveData<ViewState<ObraTixInvoiceQrisDomainDao>>()

    override fun getDispatcher(): CoroutineContext = coroutineDispatcher()

    fun onGetInvoice(dao: InquiryDomainDao?) {
        executeUseCase {
            // Loading is set before the repository call, so observers see it before the result
            // replaces it.
            invoiceState.setValue(LoadingResult())
            invoiceState.setValue(repository.getTaxInvoice(dao))
        }
    }

    // The name the invoice use case calls it by.
    val obraTixRepository get() = repository
}
