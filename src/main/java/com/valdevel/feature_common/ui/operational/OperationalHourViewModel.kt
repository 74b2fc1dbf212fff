/*
 * Loads a ticket category's operational hours from the repository and publishes them to
 * `openHours` as a loading, success, error or idle state. The `hari`, `jamBuka` and `jamTutup`
 * fields of each result item become one `TimeOfBookingDomainDao`.
 */
package com.valdevel.feature_common.ui.operational

import app.repository.BlogRepository
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_utils.data.OperationHourDomainDao
import extensions.dispatcher
import kotlinx.coroutines.CoroutineDispatcher
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.domain_tax_smartgov.data.TimeOfBookingDomainDao

class OperationalHourViewModel(val repository: BlogRepository) : BaseViewModel() {
    val hours = ArrayList<OperationHourDomainDao>()
    val hoursLiveData = SingleEventLiveData<ViewState<List<OperationHourDomainDao>>>()

    override fun getDispatcher(): CoroutineDispatcher {
        return dispatcher()
    }

    /** A service's opening hours, as the service screens show them. */
    val openHours = SingleEventLiveData<ViewState<List<TimeOfBookingDomainDao>>>()

    /**
     * `openHours` is set to loading first, then to the outcome. A `Success` is mapped item by
     * item, a `Failure` carries its HTTP error's throwable, and any other result type falls back
     * to idle.
     */
    fun loadHours(ticketCategoryId: Int) = executeUseCase {
        openHours.value = LoadingResult()
        openHours.value = when (val result = repository.getOperationalHours(ticketCategoryId)) {
            is Success -> SuccessResult(result.data.map { TimeOfBookingDomainDao(it.hari, it.jamBuka, it.jamTutup) })
            is Failure -> ErrorResult(result.httpError.throwable)
            else -> IdleResult()
        }
    }
}
