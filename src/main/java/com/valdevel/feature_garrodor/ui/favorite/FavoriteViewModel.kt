/*
 * Holds the state that the favorites screen shares with its use cases. favorites is the mutable
 * list the adapter reads, favoriteState carries the states of the list request, and
 * favoriteSelection carries the states of a single item's request.
 */
package com.valdevel.feature_garrodor.ui.favorite

import androidx.lifecycle.MutableLiveData
import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.domain_common.data.AllaToDao
import coroutine.LoadingStopper
import allato.AllaToApi
import app.repository.BlogRepository
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import kotlin.coroutines.CoroutineContext

class FavoriteViewModel(
    val repository: AllaToApi,
    val sessionStore: BlogRepository
) : BaseViewModel(){
    /**
     * The fragment reads the size of this list to choose between the list and the empty panel, and
     * to decide whether to show the overlay.
     */
    val favorites = ArrayList<AllaToDao>()
    val favoriteState = MutableLiveData<ResultState<List<AllaToDao>>>()
    val favoriteSelection = SingleEventLiveData<ResultState<AllaToDao>>()

    override fun getDispatcher(): CoroutineContext = LoadingStopper.createContext()
}
