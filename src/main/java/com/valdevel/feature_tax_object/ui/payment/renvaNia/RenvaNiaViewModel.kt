package com.valdevel.feature_tax_object.ui.payment.renvaNia

import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import coroutine.LoadingStopper
import allato.AllaToApi
import kotlin.coroutines.CoroutineContext
import repository.SolmeDorRepository
import tax.TaxRepository

class RenvaNiaViewModel(
    private val inquiryUseCase: SolmeDorRepository,
    private val dataRepository: TaxRepository,
    private val cacheRepository: AllaToApi
) : BaseViewModel() {
    /**
     * A getter, so LoadingStopper.coroutineContext() is called again on every read rather than
     * stored once.
     */
    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()

    /**
     * inquiryResults is a mutable list that the ViewModel keeps, separate from the states that are
     * posted.
     */
    val inquiryResults = arrayListOf<InquiryDomainDao>()
    val inquiryListState = SingleEventLiveData<ResultState<List<InquiryDomainDao>>>()
    val inquiryState = SingleEventLiveData<ResultState<InquiryDomainDao>>()
    val inquiryDetailState = SingleEventLiveData<ResultState<InquiryDomainDao>>()

    /**
     * Search state lasts across calls: keyword and type stay null until set, and the page starts
     * at 0.
     */
    var searchKeyword: String? = null
    var searchType: String? = null
    var searchPage: Int = 0
}
