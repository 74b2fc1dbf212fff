/*
 * Opens a single notification by publishing its state on notificationDetailData. A notification
 * already flagged with EndPointUrl.typeAttachment is posted straight away with no request.
 * Otherwise the repository's isLocked call decides the outcome, and on success the notification is
 * flagged with the same value, so a later call takes the quick path.
 */
package app.notification

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ticket.TicketEndpoints as EndPointUrl
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult

import co.id.valdevel.domain_garrodor.data.NotificationDomainDao

import com.valdevel.feature_garrodor.ui.notif.NotificationViewModel

suspend fun readNotificationCoroutine(
    notification: NotificationDomainDao,
    vm: NotificationViewModel
) {
    // Early return: no loading state is posted and no request is made.
    if (notification.getIsRead() == EndPointUrl.typeAttachment) {
        vm.notificationDetailData.postValue(SuccessResult(notification))
        return
    }

    vm.notificationDetailData.postValue(LoadingResult())
    // The request goes through the repository using the notification's id.
    val response = vm.repository.isLocked(notification.getId())
    if (response is Success) {
        // The cast throws ClassCastException when data is not a Boolean.
        response.data as Boolean
        // The notification object itself is changed, so every holder of this instance sees the new
        // flag.
        notification.setIsRead(EndPointUrl.typeAttachment)
        vm.notificationDetailData.postValue(SuccessResult(notification))
    }
    if (response is Failure) {
        vm.notificationDetailData.postValue(ErrorResult(response.httpError.throwable))
    }
    // For any other response type, loading stays as the last posted value.
    if (response is NoConnection) vm.notificationDetailData.postValue(IdleResult())
}

/** The use case a tapped notification hands to the view model: readNotificationCoroutine. */
class ReadNotificationCoroutine(
    private val notification: NotificationDomainDao,
    private val vm: NotificationViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<Unit>?
) : suspend () -> Unit {
    /**
     * The continuation constructor argument is ignored. Invoking the object runs
     * readNotificationCoroutine with the stored notification and view model.
     */
    override suspend fun invoke() = readNotificationCoroutine(notification, vm)
}
