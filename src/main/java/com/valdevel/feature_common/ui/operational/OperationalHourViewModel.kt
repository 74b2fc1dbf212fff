package com.valdevel.feature_common.ui.operational

import app.repository.BlogRepository
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_utils.data.OperationHourDomainDao
import extensions.dispatcher
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Keeps operational hours in hours; their loading state reaches observers through hoursLiveData.
 */
internal class OperationalHourViewModel(val repository: BlogRepository) : BaseViewModel() {
    val hours = ArrayList<OperationHourDomainDao>()
    val hoursLiveData = SingleEventLiveData<ViewState<List<OperationHourDomainDao>>>()

    override fun getDispatcher(): CoroutineDispatcher {
        return dispatcher()
    }
}
