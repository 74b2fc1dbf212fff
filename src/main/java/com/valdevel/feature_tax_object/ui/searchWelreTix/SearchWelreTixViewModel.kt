/*
 * Holds the LiveData the search fragment observes for the loading, success, error or idle state of
 * a list of WelreTixDomainDao.
 */
package com.valdevel.feature_tax_object.ui.searchWelreTix

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import kotlin.coroutines.CoroutineContext
import repository.CalculationRepository
import utils.LoadingStopper

internal class SearchWelreTixViewModel (private val repository: CalculationRepository): BaseViewModel() {
    /**
     * Coroutines launched by this view model run on LoadingStopper.testCoroutineDispatcher.
     */
    override fun getDispatcher(): CoroutineContext = LoadingStopper.testCoroutineDispatcher

    val result = MutableLiveData<ResultState<List<WelreTixDomainDao>>>()
}
