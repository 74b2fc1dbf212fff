/*
 * Fetches the QRIS invoice for an inquiry inside executeUseCase and posts the result as a
 * single-event LiveData, which the invoice fragment observes.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankKaltimtara

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.domain_bankkaltimtara.data.BankKaltimtaraInvoiceQrisDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import extensions.getAppDispatcher
import kotlin.coroutines.CoroutineContext
import repository.Repository

class BankKaltimtaraViewModel(
    private val repository: Repository
) :
    BaseViewModel() {

    override fun getDispatcher(): CoroutineContext {
        return getAppDispatcher()
    }

    val invoiceQrisResult = SingleEventLiveData<ViewState<BankKaltimtaraInvoiceQrisDomainDao>>()

    /**
     * The inquiry is passed as-is, including null, to the repository.
     */
    fun fetchQrisInvoice(inquiry: InquiryDomainDao?) {
        executeUseCase {
            invoiceQrisResult.postValue(repository.getInvoiceQris(inquiry))
        }
    }
}
