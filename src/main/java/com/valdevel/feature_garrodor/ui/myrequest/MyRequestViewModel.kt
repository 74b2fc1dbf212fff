/*
 * Keeps the loaded tickets and their load state for MyRequestFragment, which observes ticketsState
 * and binds its adapter to the list from getTickets. getTickets hands out the same mutable
 * ArrayList on every call.
 */
package com.valdevel.feature_garrodor.ui.myrequest

import androidx.lifecycle.MutableLiveData
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext
import app.garrodor.repository.GarrodorRepository
import app.dispatch.DispatcherProvider

/**
 * Holds the user's requested tickets and the state of loading them.
 */
class MyRequestViewModel(private val repository: GarrodorRepository) : BaseViewModel() {

    val ticketsState = MutableLiveData<ResultState<List<TicketDomainDao>>>()
    private val tickets = ArrayList<TicketDomainDao>()
    private val ticketEvent = SingleEventLiveData<ResultState<TicketDomainDao>>()

    fun getTickets(): ArrayList<TicketDomainDao> {
        return tickets
    }

    /**
     * Supplies the IO dispatcher from DispatcherProvider as this view model's coroutine context.
     */
    override fun getDispatcher(): CoroutineContext = DispatcherProvider().getIoDispatcher()
}
