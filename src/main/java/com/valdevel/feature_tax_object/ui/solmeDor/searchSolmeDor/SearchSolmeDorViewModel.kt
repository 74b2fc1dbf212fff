/*
 * Holds two single-event result streams that the search fragment observes: one for the tax object
 * list and one for the verification check. The repositories are exposed for the coroutines that
 * fill these streams, and getDispatcher supplies LoadingStopper's context.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor

import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.domain_tax_smartgov.data.CheckVerifSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import coroutine.LoadingStopper
import kotlinx.coroutines.CoroutineDispatcher
import repository.CalculationRepository
import repository.TaxRepository2

class SearchSolmeDorViewModel(
    val calculationRepository: CalculationRepository,
    val taxRepository: TaxRepository2,
) : BaseViewModel() {
    override fun getDispatcher(): CoroutineDispatcher = LoadingStopper.coroutineContext()
    /**
     * Each state is delivered as a single event, so the fragment re-registers its observer before
     * each search.
     */
    val searchSolmeDorState = SingleEventLiveData<ViewState<List<WelreTixDomainDao>>>()
    val checkVerifSolmeDorState = SingleEventLiveData<ViewState<CheckVerifSolmeDorDomainDao>>()
}
