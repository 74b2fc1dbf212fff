/*
 * Holds the Bank BJB invoice state and QRIS invoice state next to the BankBjbRepository; no method
 * here loads either state.
 */
package com.valdevel.feature_tax_object.ui.payment.va.bankBjb

import bankbjb.BankBjbRepository
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceDomainDao
import com.valdevel.domain_bankbjb.data.BankBJBInvoiceQrisDomainDao
import coroutine.LoadingStopper
import kotlin.coroutines.CoroutineContext

class BankBJBViewModel(
    internal val bankBjbRepository: BankBjbRepository
) : BaseViewModel() {

    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()

    /**
     * The underscore getters below return these same objects, so a post through either name
     * reaches the same observers.
     */
    val invoiceState = SingleEventLiveData<ResultState<BankBJBInvoiceDomainDao>>()
    val invoiceQrisState = SingleEventLiveData<ResultState<BankBJBInvoiceQrisDomainDao>>()

    // The names the invoice use cases post to.
    internal val _invoiceState get() = invoiceState
    internal val _invoiceQrisState get() = invoiceQrisState
}
