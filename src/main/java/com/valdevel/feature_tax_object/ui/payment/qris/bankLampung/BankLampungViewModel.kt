/*
 * Holds the Lampung bank repository and an event LiveData carrying a QRIS invoice wrapped in
 * ResultState; getDispatcher gives this view model AppUtils' IO dispatcher as its coroutine
 * context.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankLampung

import banklampung.BankLampungRepository
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.component_base_feature.EventLiveData
import app.ui.callbacks.ResultState
import com.valdevel.domain_banklampung.data.BankLampungInvoiceQrisDomainDao
import common.AppUtils
import kotlin.coroutines.CoroutineContext

class BankLampungViewModel(val repository: BankLampungRepository) :
    BaseViewModel() {

    override fun getDispatcher(): CoroutineContext {
        return AppUtils.ioDispatcher()
    }

    val qrisResult = EventLiveData<ResultState<BankLampungInvoiceQrisDomainDao>>()

}
