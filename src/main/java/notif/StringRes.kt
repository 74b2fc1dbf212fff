package notif

import com.valdevel.feature_efd.R

/** The push broadcast's action, under its resource name. */
object StringRes {
    val notification_broadcast_receiver = R.string.notification_broadcast_receiver
}
