/*
 * Holds no logic of its own. resultState is the LiveData the management screen observes. The two
 * public lists are left for search code outside the class, such as runSearchData, to fill and
 * read. getDispatcher returns LoadingStopper's coroutine context.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.management

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import coroutine.LoadingStopper
import repository.WelreTixRepository
import kotlin.coroutines.CoroutineContext

/** The user's own tax objects and those of them that match the search text (welretix.runSearchData). */
class ManagementSolmeDorViewModel(val repository: WelreTixRepository) : BaseViewModel() {
    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()
    /**
     * This has no initial value, so observers receive nothing until the first load sets a state.
     */
    val resultState = MutableLiveData<ResultState<List<WelreTixDomainDao>>>()
    val taxObjects = ArrayList<WelreTixDomainDao>()
    val filteredTaxObjects = ArrayList<WelreTixDomainDao>()
}
