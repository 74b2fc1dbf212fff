/*
 * Behaves the same as NotificationReadAction: it runs readNotificationCoroutine for the selected
 * notification through the view model, and does nothing when none is selected.
 */
package app.notification

import com.valdevel.feature_garrodor.ui.notif.NotificationFragment

class NotificationSyncAction(private val fragment: NotificationFragment) : () -> Unit {
    override fun invoke() {
        fragment.selectedNotification?.let { notification ->
            val viewModel = fragment.viewModel
            viewModel.executeUseCase {
                readNotificationCoroutine(notification, viewModel)
            }
        }
    }
}
