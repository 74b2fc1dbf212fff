/*
 * Holds notification state for a screen: the notifications loaded so far, plus LiveData for the
 * list result and for one notification's detail, each wrapped in ResultState. Nothing here fills
 * them.
 */
package com.valdevel.feature_garrodor.ui.notif

import androidx.lifecycle.MutableLiveData
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import com.valdevel.component_base_feature.BaseViewModel
import common.LoadingStopper
import app.ui.callbacks.ResultState
import app.garrodor.repository.GarrodorRepository

class NotificationViewModel(
    val repository: GarrodorRepository,
) : BaseViewModel() {

    /**
     * Reached both directly and through getNotifications, which returns this same instance, not a
     * copy.
     */
    val cachedNotifications = arrayListOf<NotificationDomainDao>()

    /** The notifications loaded so far; the list adapter shows this same list. */
    fun getNotifications(): ArrayList<NotificationDomainDao> = cachedNotifications
    val notificationListData = MutableLiveData<ResultState<List<NotificationDomainDao>>>()
    val notificationDetailData = MutableLiveData<ResultState<NotificationDomainDao>>()

    override fun getDispatcher() = LoadingStopper.coroutineContext()

}
