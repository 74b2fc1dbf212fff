package com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri

import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_bankriaukepri.data.BankRiaukepriInvoiceQrisDomainDao
import extensions.LoadingStopper
import kotlin.coroutines.CoroutineContext
import repository.BankRiaukepriDao
import app.ui.callbacks.SingleEventLiveData

/**
 * ViewModel for the Bank Riau Kepri QRIS invoice.
 */
class BankRiauKepriViewModel(private val dao: BankRiaukepriDao) : BaseViewModel() {
    /**
     * Carries each QRIS invoice request result wrapped in ViewState, typed to the Bank Riau Kepri
     * invoice.
     */
    val invoiceState = SingleEventLiveData<ViewState<BankRiaukepriInvoiceQrisDomainDao>>()

    /**
     * Work here runs on LoadingStopper.defaultContext(); the getter fetches it again on every
     * access.
     */
    override fun getDispatcher(): CoroutineContext = LoadingStopper.defaultContext()
}
