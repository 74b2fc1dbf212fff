/*
 * Holds the full and filtered lists of local government domains and filters them by name. Each
 * filter emits a loading state and then a success state on searchResult, which the fragment
 * redraws from.
 */
package com.valdevel.feature_utils.ui.localGovt

import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.utils.LocalGovtDomainDao
import app.repository.BlogRepository
import utils.LoadingStopper

open class LocalGovViewModel(val repository: BlogRepository) : BaseViewModel() {

    val domainsResult: SingleEventLiveData<ResultState<List<LocalGovtDomainDao>>> =
        SingleEventLiveData()

    val filteredDomains = arrayListOf<LocalGovtDomainDao>()
    val allDomains = arrayListOf<LocalGovtDomainDao>()
    val searchResult: SingleEventLiveData<ResultState<List<LocalGovtDomainDao>>> =
        SingleEventLiveData()

    override fun getDispatcher() = LoadingStopper.mainDispatcher()

    /**
     * Matching is a case-insensitive substring test on name, so "bog" matches "Kota Bogor", and a
     * null or empty query copies every domain. The success state passes filteredDomains, the same
     * list the fragment reads in updateUi.
     */
    fun filterDomains(query: String?) {
        searchResult.setValue(LoadingResult())
        filteredDomains.clear()
        val searchData = arrayListOf<LocalGovtDomainDao>()
        searchData.addAll(allDomains)
        if (!query.isNullOrEmpty()) {
            val data = searchData.filter { "${it.name}".contains("$query", ignoreCase = true) }
            filteredDomains.addAll(data)
        } else {
            filteredDomains.addAll(searchData)
        }
        searchResult.setValue(SuccessResult(filteredDomains))
    }
}
