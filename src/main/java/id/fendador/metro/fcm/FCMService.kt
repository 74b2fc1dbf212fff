/*
 * Turns incoming Firebase push messages into app actions. onMessageReceived parses the JSON in the
 * body data field into a NotifDao and branches on its type. Type 0 goes to showNotification,
 * several types store the raw JSON in PreferenceStore, and two types send an action to
 * InstallerVideoCallService. While it runs, showNotification holds a wake lock, plus a Wi‑Fi lock
 * when Wi‑Fi is connected. It raises the badge count, marks menu keys as updated, picks a
 * deep-link target from the URL or the message text, posts the notification and plays the default
 * sound. Then it releases the locks.
 */
package id.fendador.metro.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import com.valdevel.component_notif.NotifDao
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy
import app.dispatch.PreferenceStore
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import java.util.Random

class FCMService : FirebaseMessagingService() {

    /**
     * Both locks live only within one showNotification call: they are acquired at its start and
     * released at its end.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * Assigned in showNotification just before its first use.
     */
    private lateinit var notificationManager: NotificationManager

    private fun showNotification(it: NotifDao) {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock =
            pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                FCMService::class.java.simpleName
            )
        if (wakeLock != null) {
            wakeLock!!.acquire()
        }

        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetwork: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // The Wi‑Fi lock is taken only when the Wi‑Fi network reports connected; otherwise no
        // Wi‑Fi lock is taken.
        if (wifiNetwork != null && wifiNetwork.isConnected) {
            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, FCMService::class.java.simpleName)
            if (wifiLock != null) {
                wifiLock!!.acquire()
            }
        }

        // The stored badge count grows by one per call (4 becomes 5), and that number goes to
        // setNumber. If reading or writing the count throws, the notification uses 0 and the
        // channel badge is turned off. The count is raised before the empty check below, so it
        // grows even when nothing is posted.
        var nBadge = 0
        var isBadged: Boolean
        try {
            nBadge = ValdevelApp.getBadgeCount() + 1
            ValdevelApp.setBadgeCount(nBadge)
            isBadged = nBadge > 0
        } catch (e: Exception) {
            e.printStackTrace()
            nBadge = 0
            isBadged = false
        }

        var title = it.getTitle()
        var message = it.getMessage()
        val url = it.getTargetUrl()

        // Null or empty title and message become "-", which the next check treats as absent.
        if (TextUtils.isEmpty(title)) {
            title = "-"
        }
        if (TextUtils.isEmpty(message)) {
            message = "-"
        }

        // A notification is posted unless both fields are "-" (ignoring case). A message with only
        // a title still shows, with "-" as its body, and a title that is literally "-" counts as
        // missing.
        if (!title.equals("-", true) || !message.equals("-", true)) {
            val nBuilder: NotificationCompat.Builder

            nBuilder = NotificationCompat.Builder(this, getString(R.string.notif))

            // Default tap target: AppActivity restarted in a fresh task. The branches below
            // replace it with a deep link when they can build one, and keep it when building
            // throws.
            val notificationIntent = Intent(applicationContext, AppActivity::class.java)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            var intent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Any mention of the verification, sptpd_report, admin or tax_object_management
            // strings in the title or message, ignoring case, flags the SPTPD menu as updated.
            if (title.contains(getString(R.string.verification), true) ||
                message.contains(getString(R.string.verification), true) ||
                title.contains(getString(R.string.sptpd_report), true) ||
                message.contains(getString(R.string.sptpd_report), true) ||
                title.contains(getString(R.string.admin), true) ||
                message.contains(getString(R.string.admin), true) ||
                title.contains(getString(R.string.tax_object_management), true) ||
                message.contains(getString(R.string.tax_object_management), true)
            ) {
                PreferenceStore.markUpdated(ResourceFactory.MENU_SPTPD)
            }

            if (title.contains(getString(R.string.verification), true) ||
                message.contains(getString(R.string.verification), true) ||
                title.contains(getString(R.string.sptpd_report), true) ||
                message.contains(getString(R.string.sptpd_report), true) ||
                title.contains(getString(R.string.admin), true) ||
                message.contains(getString(R.string.admin), true) ||
                title.contains(getString(R.string.tax_object_management), true) ||
                message.contains(getString(R.string.tax_object_management), true)
            ) {
                PreferenceStore.markUpdated(ResourceFactory.MENU_SPTPD);
            }

            // Every posted message flags tickets/search as updated unless its message contains
            // "telah dikomentari", matched case-sensitively.
            if(!message.contains("telah dikomentari")){
                PreferenceStore.markUpdated("tickets/search")
            }

            // Map the test and demo hosts onto the production host
            var replacedUrl = "$url"
            replacedUrl = replacedUrl.replace("test.portal.example", "portal.example")
            replacedUrl = replacedUrl.replace("demo.portal.example", "portal.example")
            // For a detail URL, the rest after the prefix, with all slashes removed, must parse as
            // an Int. A path ending in pelayanan-detail/42/ gives 42 and opens
            // detailMyRequestFragment with pass_data 42. A non-numeric rest throws, is caught, and
            // leaves the default AppActivity intent in place.
            if (replacedUrl.contains("https://portal.example/citizen/pelayanan-detail/")) {
                try {
                    var id = replacedUrl
                    id = id.replace("https://portal.example/citizen/pelayanan-detail/", "")
                    id = id.replace("/", "")

                    val bundle = bundleOf("pass_data" to id.toInt())
                    val nController = NavDeepLinkBuilder(this)
                        .setGraph(R.navigation.nav_main)
                        .setDestination(R.id.detailMyRequestFragment)
                        .setArguments(bundle)
                        .createPendingIntent()
                    intent = nController
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }else {
                try {
                    // Verification messages link to solmeDorFragment with pass_id set to the text
                    // between the first "nomor" and the next "telah". For example, "... nomor
                    // AB-12 telah ..." gives "AB-12". If no such text is found, the link goes to
                    // splashFragment.
                    if (message.contains(getString(R.string.verification), true)) {
                        var code: String? = null
                        // Take the text between "nomor" and "telah"
                        if (message.contains("nomor") && message.contains("telah")) {
                            try {
                                val witoutContext = message.split("nomor")
                                code = witoutContext[1].split("telah")[0].trim()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        if (TextUtils.isEmpty(code)) {
                            val nController = NavDeepLinkBuilder(this)
                                .setGraph(R.navigation.nav_main)
                                .setDestination(R.id.splashFragment)
                                .createPendingIntent()
                            intent = nController
                        } else {
                            val bundle = bundleOf("pass_id" to code)
                            val nController = NavDeepLinkBuilder(this)
                                .setGraph(R.navigation.nav_main)
                                .setDestination(R.id.solmeDorFragment)
                                .setArguments(bundle)
                                .createPendingIntent()
                            intent = nController
                        }
                    } else {
                        // Messages containing "diberikan akses" (any case) follow the same rule
                        // using the text between "mengelola pajak" and "oleh", so "mengelola pajak
                        // Hotel X oleh" gives "Hotel X". Every other message opens splashFragment.
                        if (message.contains("diberikan akses", true)) {
                            var tax: String? = null
                            // Take the text between "mengelola pajak" and "oleh"
                            if (message.contains("mengelola pajak") && message.contains("oleh")) {
                                try {
                                    val witoutContext = message.split("mengelola pajak")
                                    tax = witoutContext[1].split("oleh")[0].trim()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            if (TextUtils.isEmpty(tax)) {
                                val nController = NavDeepLinkBuilder(this)
                                    .setGraph(R.navigation.nav_main)
                                    .setDestination(R.id.splashFragment)
                                    .createPendingIntent()
                                intent = nController
                            } else {
                                val bundle = bundleOf("pass_id" to tax)
                                val nController = NavDeepLinkBuilder(this)
                                    .setGraph(R.navigation.nav_main)
                                    .setDestination(R.id.solmeDorFragment)
                                    .setArguments(bundle)
                                    .createPendingIntent()
                                intent = nController
                            }
                        } else {
                            val nController = NavDeepLinkBuilder(this)
                                .setGraph(R.navigation.nav_main)
                                .setDestination(R.id.splashFragment)
                                .createPendingIntent()
                            intent = nController
                        }

                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            nBuilder.setContentIntent(intent)

            // The big-text style lets a long message expand in full in the notification shade.
            val rBigText = NotificationCompat.BigTextStyle()
            rBigText.setBigContentTitle(title)
            rBigText.bigText(message)
            nBuilder.setStyle(rBigText)

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // Pattern in milliseconds: wait 0, vibrate 500, pause 1000.
            val vibration = longArrayOf(0, 500, 1000)

            nBuilder.setSmallIcon(R.drawable.ic_app)
            nBuilder.setContentTitle(title)
            nBuilder.setContentText(message)
            nBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            nBuilder.setAutoCancel(true)
            nBuilder.setNumber(nBadge)
            nBuilder.setVibrate(vibration)
            nBuilder.setSound(soundUri)
            nBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O. This channel uses the notif string as both id
            // and name, matching the id given to the builder above, and it is created on every
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    getString(R.string.notif),
                    getString(R.string.notif),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(isBadged)
                channel.setSound(soundUri, channel.audioAttributes)
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.vibrationPattern = vibration
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(channel)
            }

            // The id is a number from 0 to 999 drawn for each message, so a later message that
            // draws the same id replaces the earlier notification instead of adding a new one.
            val rand = Random(System.currentTimeMillis())
            val notificationId = rand.nextInt(1000)

            nBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
            nBuilder.setOngoing(false)
            // The public version is built from the builder's settings at this point, so it carries
            // the same title, text and options.
            nBuilder.setPublicVersion(nBuilder.build())

            notificationManager.notify(notificationId, nBuilder.build())

            // The default notification sound is also played directly after posting; a failure here
            // is only printed.
            try {
                val ringtone = RingtoneManager.getRingtone(
                    applicationContext,
                    soundUri
                )
                ringtone.play()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val appCtx = applicationContext
            // Only messages that were actually posted reach saveNotif.
            NotificationBroadcastReceiver.saveNotif(appCtx, it)
        }
        // This runs whether or not a notification was posted. The wake lock is released if still
        // held and is always cleared; the Wi‑Fi lock is released and cleared only when it is held.
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock!!.release()
        }
        wakeLock = null

        if (wifiLock != null && wifiLock!!.isHeld) {
            wifiLock!!.release()
            wifiLock = null
        }
    }

    /**
     * Messages with a missing or empty body field are ignored, and malformed JSON throws inside
     * the try and is only printed. Gson writes longs as strings and keeps nulls, which shapes the
     * JSON forwarded for type 80. Types not listed below do nothing.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data["body"]

        if (!TextUtils.isEmpty(data)) {
            try {
                val gson = GsonBuilder()
                    .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                    .serializeNulls()
                    .create()
                val it = gson.fromJson(data, NotifDao::class.java) as NotifDao?
                if(it != null) {
                    if (it.getType() == 0) {
                        showNotification(it)
                    } else if (it.getType() == 76) {
                        // These types store the whole raw body JSON under a fixed PreferenceStore
                        // key.
                        PreferenceStore.putString("UPDATE_APK", data)
                    } else if (it.getType() == 69) {
                        PreferenceStore.putString("UPDATE_URL", data)
                    } else if (it.getType() == 86) {
                        PreferenceStore.putString("FORCE_DOWN", data)
                    } else if (it.getType() == 80) {
                        // Type 80 sends the re-serialized NotifDao to the call service with the
                        // standby action; type 81 sends only the reject action, with no data.
                        val intent = Intent(this, InstallerVideoCallService::class.java).apply {
                            putExtra(getString(R.string.pass_data), gson.toJson(it))
                            action = "VCALL_STATE_STANDBY"
                        }
                        startService(intent)
                    } else if (it.getType() == 81) {
                        val intent = Intent(this, InstallerVideoCallService::class.java).apply {
                            action = "VCALL_STATE_REJECT"
                        }
                        startService(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only forwards to the base class; the token is not stored or sent here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

}
