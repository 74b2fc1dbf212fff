/*
 * Loads one tax inquiry and exposes it in two forms: as a ResultState on inquiryState and as a
 * ViewState on inquiryResult. getRenvaNia asks the TaxRepository for the inquiry of a year,
 * payment code and object id. It posts a success, an error, or an IdleResult when there is no
 * connection; with saveFavorite, a success goes to saveFavoriteCoroutine instead. A relay
 * registered in init copies every inquiryState value into inquiryResult until onCleared removes
 * it.
 */
package com.valdevel.feature_tax_object.ui.payment.taxPayment

import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.InvoiceDomainDao
import coroutine.LoadingStopper
import allato.AllaToApi
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import kotlin.coroutines.CoroutineContext
import app.repository.BlogRepository
import tax.TaxRepository
import taxpayment.internal.saveFavoriteCoroutine

class TaxPaymentViewModel(
    internal val inquiryUseCase: TaxRepository,
    internal val paymentRepository: BlogRepository,
    val cacheRepository: AllaToApi
) : BaseViewModel() {
    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()

    val inquiryState = SingleEventLiveData<ResultState<InquiryDomainDao>>()
    val invoiceState = SingleEventLiveData<ResultState<InvoiceDomainDao>>()

    /** The inquiry's states as the screens on core's ViewState read them. */
    val inquiryResult = com.valdevel.component_base_feature.EventLiveData<com.valdevel.component_base_feature.ViewState<InquiryDomainDao>>()
    /**
     * Maps each state: SuccessResult to Success, ErrorResult to Error, IdleResult to NoInternet,
     * and anything else, such as LoadingResult, to Loading.
     */
    private val inquiryRelay = androidx.lifecycle.Observer<ResultState<InquiryDomainDao>> {
        inquiryResult.setValue(when (it) {
            is SuccessResult -> com.valdevel.component_base_feature.ViewState.Success(it.value)
            is ErrorResult -> com.valdevel.component_base_feature.ViewState.Error(it.error)
            is IdleResult -> com.valdevel.component_base_feature.ViewState.NoInternet()
            else -> com.valdevel.component_base_feature.ViewState.Loading()
        })
    }

    init {
        // Property initialisers and init blocks run in declaration order, so inquiryRelay must
        // stay declared above this block or it is still null here; observeForever has no
        // lifecycle, hence the removal in onCleared.
        inquiryState.observeForever(inquiryRelay)
    }

    override fun onCleared() = inquiryState.removeObserver(inquiryRelay)

    var taxYear: Int = 0
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var welreTixId: String
    lateinit var paymentCode: String
    lateinit var inquiryNumber: String
    var paymentMonth: Int = 0

    fun getRenvaNia(taxYear: Int, paymentCode: String, welreTixId: String, saveFavorite:Boolean) {
        executeUseCase {
            val inquiry = inquiryUseCase.getInquiry(taxYear, paymentCode, welreTixId)

            if (inquiry is Success) {
                if(saveFavorite){
                    // With saveFavorite the inquiry is handed to saveFavoriteCoroutine in its own
                    // use case, and this branch posts nothing itself.
                    executeUseCase { saveFavoriteCoroutine(this@TaxPaymentViewModel, inquiry.data) }
                }else{
                    postInquiry(inquiry.data)
                }
            }

            if (inquiry is Failure) {
                inquiryState.postValue(ErrorResult(inquiry.httpError.throwable))
            }

            if (inquiry is NoConnection) {
                inquiryState.postValue(IdleResult())
            }
        }
    }

    fun postInquiry(dao: InquiryDomainDao) {
        inquiryState.postValue(SuccessResult(dao))
    }

}
