/*
 * A no-argument callback that asks the fragment to load notifications with false.
 */
package app.notification

import com.valdevel.feature_garrodor.ui.notif.NotificationFragment

class NotificationHideLoadingAction(private val fragment: NotificationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadNotifications(false)
    }
}
