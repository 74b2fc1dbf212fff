/*
 * Holds the Bank Nagari repository and the event LiveData that the invoice fragment observes. Work
 * passed to executeUseCase runs on AppUtils' IO dispatcher and posts the repository's invoice
 * result to qrisResult.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankNagari

import banknagari.BankNagariRepository
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.component_base_feature.EventLiveData
import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_banknagari.data.InvoiceQrisDomainDao
import common.AppUtils
import kotlin.coroutines.CoroutineContext

class NagariViewModel(val repository: BankNagariRepository) :
    BaseViewModel() {

    override fun getDispatcher(): CoroutineContext {
        return AppUtils.ioDispatcher()
    }

    val qrisResult = EventLiveData<ViewState<InvoiceQrisDomainDao>>()

}
