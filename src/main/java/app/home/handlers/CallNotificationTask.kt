package app.home.handlers

import android.text.TextUtils
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.util.LoadingStopper
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.ValdevelApp.ServiceLocatorHolder
import app.dispatch.PreferenceStore
import app.ticket.TicketEndpoints
import id.fendador.feature_installer.ui.home.HomeViewModel
import kotlin.coroutines.Continuation

class CallNotificationTask internal constructor(
    private val homeVm: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {

    override suspend fun invoke() {
        val dt = ValdevelApp.prefKey
        // Skip the request once the key has been stored
        val alreadyLoaded = !TextUtils.isEmpty(PreferenceStore.getString(dt))
        if (alreadyLoaded) return
        val pageIndex = 0
        val pageSize = 10
        val result = homeVm.sessionManager.getNotifications(
            pageIndex,
            pageSize,
            true
        )
        if (result is Success) {
            val data = result.data as List<*>
            val mutableList = ArrayList<NotificationDomainDao>()
            val notifikasiResIds = mutableListOf<NotificationDomainDao>()
            for (item in data) {
                val notif = item as NotificationDomainDao
                val resId = TicketEndpoints.createTicketUrl
                if (notif.isRead==0) {
                    notifikasiResIds.add(notif)
                }
            }

            mutableList.addAll(notifikasiResIds)
            val newKey = ValdevelApp.prefKey
            PreferenceStore.putString(newKey, newKey)
            if (mutableList.size > 0) {
                ServiceLocatorHolder.setBadgeCount(mutableList.size)
            }
            homeVm.notificationsLiveData.postValue(SuccessResult(mutableList))
        }
        if (result is Failure) {
            val httpError = result.httpError
            homeVm.notificationsLiveData.postValue(ErrorResult(httpError.throwable))
        }
        if (result is NoConnection) {
            LoadingStopper.stop(homeVm.notificationsLiveData)
        }
    }
}
