package utils

import android.content.Context
import com.valdevel.core.ValdevelApp

/** The notification list has been seen: the unread badge count starts again from zero. */
@Suppress("UnusedReceiverParameter")
fun Context.refreshBadge() {
    ValdevelApp.setBadgeCount(0)
}
