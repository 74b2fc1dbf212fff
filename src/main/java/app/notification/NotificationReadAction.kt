/*
 * A callback that hands the view model a use case running readNotificationCoroutine on the
 * fragment's selected notification. It does nothing when no notification is selected.
 */
package app.notification

import com.valdevel.feature_garrodor.ui.notif.NotificationFragment

class NotificationReadAction(private val fragment: NotificationFragment) : () -> Unit {
    override fun invoke() {
        fragment.selectedNotification?.let { notification ->
            val viewModel = fragment.viewModel
            viewModel.executeUseCase {
                readNotificationCoroutine(notification, viewModel)
            }
        }
    }
}
