package com.valdevel.feature_tax_object.ui.payment.renvaNia

import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import coroutine.LoadingStopper
import allato.AllaToApi
import kotlin.coroutines.CoroutineContext
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Result
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import app.renvania.paidOffPbbContinuation
import app.renvania.paidOffSolmeDorContinuation
import app.renvania.taxInquiriesContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.SolmeDorRepository
import tax.TaxRepository

class RenvaNiaViewModel(
    val inquiryUseCase: SolmeDorRepository,
    val dataRepository: TaxRepository,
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

    var userId: String? = null
    var data: String? = null
    var passId: Int = -1
    /** The paid-off lookups post their record to inquiryDetailState. */
    val paidOffState get() = inquiryDetailState

    /** The selected area's id (SELECTED_AREA), or null. */
    private fun areaId(): Int? = PreferenceStore.getString("SELECTED_AREA")?.let {
        try {
            ValdevelApp.serviceLocator.get(LocalGovtDomainDao::class.java, it)?.kabupatenKotaId
        } catch (e: Exception) {
            null
        }
    }

    private fun <T> post(state: SingleEventLiveData<ResultState<T>>, result: Result<T>) = state.postValue(
        when (result) {
            is Success -> SuccessResult(result.data)
            is Failure -> ErrorResult(result.exception.throwable)
            else -> IdleResult()
        }
    )

    /** The user's tax objects of the selected area, as a search loads them again (taxObjectsContinuation). */
    val taxObjects = ArrayList<WelreTixDomainDao>()
    val taxObjectsState = SingleEventLiveData<ResultState<List<WelreTixDomainDao>>>()

    /**
     * The unpaid bills of a tax number in the selected area (taxInquiriesContinuation): inquiryResults
     * holds them (non-PBB with a tax object: only its own), the state the response; loadObjects also
     * loads the tax objects again.
     */
    fun searchInquiry(taxType: Int, number: String, loadObjects: Boolean, welreTix: WelreTixDomainDao?, exactMatch: Boolean) = executeUseCase {
        withContext(Dispatchers.Main) { taxInquiriesContinuation(this@RenvaNiaViewModel, taxType, number, loadObjects, welreTix, exactMatch) }
    }

    /** One bill by its number, for the payment detail. */
    fun getInquiry(taxType: String, nomorTagihan: String) = executeUseCase {
        inquiryState.postValue(LoadingResult())
        post(inquiryState, dataRepository.getInquiry(areaId() ?: -1, taxType, nomorTagihan))
    }

    /** The bill of a number and year (number + year), paid or not: the paid-off view shows it. */
    fun getPaidOffPbb(taxType: String, number: String) = executeUseCase {
        withContext(Dispatchers.Main) { paidOffPbbContinuation(this@RenvaNiaViewModel, taxType, number) }
    }

    /** The last month's report of a tax object: reported, verified or paid, it gives a paid-off record. */
    fun getPaidOffSolmeDor(welreTix: WelreTixDomainDao) = executeUseCase {
        withContext(Dispatchers.Main) { paidOffSolmeDorContinuation(this@RenvaNiaViewModel, welreTix) }
    }
}
