/*
 * Holds the result of a public ticket search as single-event LiveData of ResultState, with
 * coroutine work run on LoadingStopper's context.
 */
package com.valdevel.feature_garrodor.ui.publicAccess

import co.id.valdevel.domain_garrodor.data.PublicSearchTicketDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import common.LoadingStopper
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.garrodor.repository.GarrodorRepository

class PublicSearchTicketViewModel(
    val repository: GarrodorRepository,
) : BaseViewModel() {

    val ticketState = SingleEventLiveData<ResultState<PublicSearchTicketDomainDao>>()
    /**
     * Returns the same object as ticketState, not a copy.
     */
    internal val _ticketState get() = ticketState

    override fun getDispatcher() = LoadingStopper.coroutineContext()

}
