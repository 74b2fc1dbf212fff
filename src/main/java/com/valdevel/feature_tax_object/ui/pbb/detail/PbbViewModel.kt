package com.valdevel.feature_tax_object.ui.pbb.detail

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import coroutine.LoadingStopper
import kotlin.coroutines.CoroutineContext
import tax.CalculationRepository

class PbbViewModel(
    val pbbRepository: CalculationRepository
) : BaseViewModel() {

    /**
     * A getter, so a context is fetched on every read.
     */
    override fun getDispatcher(): CoroutineContext = LoadingStopper.coroutineContext()
    /**
     * PbbFragment feeds this list state to handleWelreTixResult and uses the flag state for the
     * add-tax-object sheets.
     */
    val pbbListState = MutableLiveData<ResultState<List<WelreTixDomainDao>>>()
    val pbbFlagState = MutableLiveData<ResultState<Boolean>>()

}
