/*
 * Keeps this notification listener bound by the system; it does nothing with the notifications
 * themselves. On creation it looks for its own component among the running services. If the
 * component is absent, it toggles the component off and on and asks for a rebind. Destroy and
 * disconnect also request a rebind.
 */
package id.fendador.metro.fcm

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

class NotificationListener : NotificationListenerService() {

    override fun onCreate() {
        super.onCreate()
        val componentName = ComponentName(this, NotificationListener::class.java)
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE removes the limit on how many running services are returned, so the
        // search sees all of them.
        val serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE)

        var isServiceRunning = false
        serviceInfos?.let { infos ->
            for (serviceInfo in infos) {
                if (serviceInfo.service == componentName &&
                    serviceInfo.service.className == NotificationListener::class.java.name
                ) {
                    isServiceRunning = true
                }
            }
            if (!isServiceRunning) {
                // Disable and re-enable the component so the system binds the listener again
                val pkgName = componentName
                packageManager.setComponentEnabledSetting(
                    pkgName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                packageManager.setComponentEnabledSetting(
                    pkgName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                // requestRebind exists only from Android N, so older versions rely on the enable
                // toggle alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    requestRebind(ComponentName(this, NotificationListener::class.java))
            }
        }
    }

    /**
     * Requesting a rebind on destroy, as on disconnect below, lets the system reconnect the
     * listener after either event.
     */
    override fun onDestroy() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            requestRebind(ComponentName(this, NotificationListener::class.java))
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onListenerConnected() {
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onListenerDisconnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            requestRebind(ComponentName(this, NotificationListener::class.java))
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }

}
