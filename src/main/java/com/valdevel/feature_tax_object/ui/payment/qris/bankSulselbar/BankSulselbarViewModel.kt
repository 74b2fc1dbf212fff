/*
 * Holds a Bank Sulselbar repository and an invoiceState holder of ResultState for a QRIS invoice,
 * and gives BaseViewModel the dispatcher from AppUtils.ioDispatcher().
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankSulselbar

import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_banksulselbar.data.BankSulselbarInvoiceQrisDomainDao
import common.AppUtils
import kotlinx.coroutines.CoroutineDispatcher
import repository.BankSulselbarRepository
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData

class BankSulselbarViewModel(
    internal val repository: BankSulselbarRepository
) : BaseViewModel() {

    val invoiceState = SingleEventLiveData<ResultState<BankSulselbarInvoiceQrisDomainDao>>()

    /**
     * BaseViewModel obtains its coroutine dispatcher through this override.
     */
    override fun getDispatcher(): CoroutineDispatcher {
        return AppUtils.ioDispatcher()
    }
}
