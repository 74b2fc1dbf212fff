/*
 * Loads one page of notifications into the view model and publishes the outcome as a result object
 * on notificationListData. Paging is driven by the view model's cachedNotifications list: its size
 * is the offset of the next request, and each successful page is appended to it. Passing reset =
 * true first removes two stored preference entries and empties that cache, so the load starts
 * again from the first page.
 */
package app.notification

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ticket.TicketEndpoints as EndPointUrl
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

import com.valdevel.feature_garrodor.ui.notif.NotificationViewModel

import kotlinx.coroutines.delay

suspend fun callNotificationCoroutine(
    reset: Boolean,
    vm: NotificationViewModel,
    archived: Boolean
) {
    if (reset) {
        PreferenceStore.remove(EndPointUrl.citizenNotificationsUrl)
        PreferenceStore.remove(EndPointUrl.employeeNotificationsUrl)
        vm.cachedNotifications.clear()
    }
    // The offset equals the number of notifications already cached. For example, after two full
    // pages skip is 60.
    val skip = vm.cachedNotifications.size
    // Loading is shown only when fetching the first page, so appending later pages does not blank
    // the list.
    if (skip == 0) vm.notificationListData.postValue(LoadingResult())

    delay(100L)
    // Asks for up to 30 items per page. The archived flag is passed through unchanged.
    val response = vm.repository.getNotifications(skip, 30, archived)
    // A successful page is added to the cache before it is posted, so the next call's skip already
    // counts it. Only this page's items are posted, not the whole cache.
    if (response is Success) {
        val notifications = response.data
        vm.cachedNotifications.addAll(notifications)
        vm.notificationListData.postValue(SuccessResult(notifications))
    }
    if (response is Failure) {
        vm.notificationListData.postValue(ErrorResult(response.httpError.throwable))
    }
    // A response that is none of the three checked types posts nothing.
    if (response is NoConnection) vm.notificationListData.postValue(IdleResult())
}

/** The use case the notification screen hands to its view model: callNotificationCoroutine. */
class CallNotificationCoroutine(
    private val reset: Boolean,
    private val vm: NotificationViewModel,
    private val archived: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * The continuation constructor argument is ignored; invoking the object just runs
     * callNotificationCoroutine with the stored arguments.
     */
    override suspend fun invoke() = callNotificationCoroutine(reset, vm, archived)
}
