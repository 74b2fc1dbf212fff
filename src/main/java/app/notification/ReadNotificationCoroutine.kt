package app.notification

import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ticket.EndPointUrl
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
    // When getIsRead already equals EndPointUrl.typeAttachment, the notification is posted at once
    // with no repository call.
    if (notification.getIsRead() == EndPointUrl.typeAttachment) {
        vm.notificationDetailData.k(SuccessResult(notification))
        return
    }

    vm.notificationDetailData.k(LoadingResult())
    val response = vm.repository.isLocked(notification.getId())
    if (response is Success) {
        response.data as Boolean
        // Marking it locally sends a later open of the same notification down the early return
        // above.
        notification.setIsRead(EndPointUrl.typeAttachment)
        vm.notificationDetailData.k(SuccessResult(notification))
    }
    if (response is Failure) {
        vm.notificationDetailData.k(ErrorResult(response.httpError.throwable))
    }
    if (response is NoConnection) vm.notificationDetailData.k(IdleResult())
}
