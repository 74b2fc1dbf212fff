/*
 * Publishes the outcome of one QRIS invoice request through invoiceState. getInvoice runs inside
 * the base class's use-case runner: it posts a loading state, asks the repository, and then maps
 * the result to a success, error or idle state for an observer.
 */
package com.valdevel.feature_tax_object.ui.payment.qris.bankRiauKepri

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.ResultState as ViewState
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_bankriaukepri.data.BankRiaukepriInvoiceQrisDomainDao
import extensions.LoadingStopper
import kotlin.coroutines.CoroutineContext
import repository.BankRiaukepriDao
import app.ui.callbacks.SingleEventLiveData

/**
 * ViewModel for the Bank Riau Kepri QRIS invoice.
 */
class BankRiauKepriViewModel(private val dao: BankRiaukepriDao) : BaseViewModel() {
    val invoiceState = SingleEventLiveData<ViewState<BankRiaukepriInvoiceQrisDomainDao>>()

    override fun getDispatcher(): CoroutineContext = LoadingStopper.defaultContext()

    /** Asks the bank for the QRIS invoice of [inquiry] into [invoiceState]. */
    fun getInvoice(inquiry: InquiryDomainDao?) = executeUseCase {
        // Loading is posted before the repository call, so an observer can show progress while it
        // waits.
        invoiceState.postValue(LoadingResult())
        // Any result other than Success or Failure becomes IdleResult, so the observer always gets
        // a final state after loading.
        invoiceState.postValue(
            when (val result = dao.getInvoice(inquiry)) {
                is Success -> SuccessResult(result.data)
                is Failure -> ErrorResult(result.httpError.throwable)
                else -> IdleResult()
            }
        )
    }
}
