/*
 * Robolectric tests of the FCM service's message handling. receive builds a fresh service and
 * passes it a message whose data holds all the fields as JSON under "body". Depending on the
 * message, the service shows a notification whose tap intent deep-links into the navigation graph,
 * stores flags in PreferenceStore, or starts the video call service. deepLink picks out the
 * notification's intent that carries the navigation deep-link ids.
 */
package id.fendador.metro

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.navigation.NavController
import android.content.Context
import app.dispatch.PreferenceStore
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valdevel.core.ValdevelApp
import id.fendador.metro.fcm.FCMService
import id.fendador.metro.fcm.InstallerVideoCallService
import id.fendador.metro.fcm.ResourceFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages as FCM hands them to the app's service: notifications, stored flags, calls. */
@RunWith(RobolectricTestRunner::class)
class HomePushMessageTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The app started for each test registers Koin, which must be stopped before the next test
     * starts it again.
     */
    @After
    fun stop() = stopKoin()

    private fun receive(vararg fields: Pair<String, Any?>) {
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("body", Gson().toJson(mapOf(*fields))).build())
    }

    /** The intent that a tap on the notification starts: a deep link into nav_main. */
    private fun deepLink(notification: Notification): Intent {
        val intents = shadowOf(notification.contentIntent).savedIntents
        // Fails with every saved intent and its extra keys listed, so a wrong target shows what
        // was built.
        return intents.firstOrNull { it.hasExtra(NavController.KEY_DEEP_LINK_IDS) }
            ?: throw AssertionError(intents.joinToString { "$it ${it.extras?.keySet()}" })
    }

    @Test
    fun aTicketMessageIsShownCountedAndOpensTheTicketDetail() {
        receive("type" to 0, "title" to "Pelayanan", "message" to "Tiket anda telah diproses",
            "targetUrl" to "https://test.portal.example/citizen/pelayanan-detail/45/")

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        val shown = shadowOf(notifications[0])
        assertEquals("Pelayanan", shown.contentTitle)
        assertEquals("Tiket anda telah diproses", shown.contentText)
        val target = deepLink(notifications[0])
        // The last id in the deep-link stack is the destination that opens; the earlier ids are
        // its parents in the graph.
        assertEquals(R.id.detailMyRequestFragment, target.getIntArrayExtra(NavController.KEY_DEEP_LINK_IDS)!!.last())
        // The number in the target URL's path, 45, arrives as the pass_data argument.
        assertEquals(45, target.getBundleExtra(NavController.KEY_DEEP_LINK_EXTRAS)!!.getInt("pass_data"))
        // The message counts once on the badge.
        assertEquals(1, ValdevelApp.getBadgeCount())
        assertEquals("tickets/search", PreferenceStore.getString("tickets/search"))
        assertNull(PreferenceStore.getString(ResourceFactory.MENU_SPTPD))
    }

    @Test
    fun aVerificationMessageFlagsTheSptpdMenuAndOpensItsTaxObject() {
        // With this title and no target URL, the message goes to the tax object screen, with the
        // object number taken from the message text.
        receive("type" to 0, "title" to "Verifikasi", "message" to "Objek pajak nomor OP-77 telah diverifikasi")
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val target = deepLink(notification)
        assertEquals(R.id.solmeDorFragment, target.getIntArrayExtra(NavController.KEY_DEEP_LINK_IDS)!!.last())
        // The text "Objek pajak nomor OP-77 telah diverifikasi" yields pass_id OP-77.
        assertEquals("OP-77", target.getBundleExtra(NavController.KEY_DEEP_LINK_EXTRAS)!!.getString("pass_id"))
        assertEquals(ResourceFactory.MENU_SPTPD, PreferenceStore.getString(ResourceFactory.MENU_SPTPD))
    }

    @Test
    fun updateNoticesAreStoredForHomeAndACallStartsTheCallService() {
        receive("type" to 76, "version" to "9.9", "targetUrl" to "")
        receive("type" to 86, "action" to "X")
        // Gson parses JSON numbers in a Map as Double, hence the cast before toInt.
        assertEquals(76, Gson().fromJson(PreferenceStore.getString("UPDATE_APK"), Map::class.java)["type"].let { (it as Double).toInt() })
        assertEquals(86, Gson().fromJson(PreferenceStore.getString("FORCE_DOWN"), Map::class.java)["type"].let { (it as Double).toInt() })
        // Neither notice shows a notification.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)

        receive("type" to 80, "title" to "Panggilan", "targetUrl" to "https://portal.example/citizen/pelayanan-detail/45/")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(InstallerVideoCallService::class.java.name, started.component!!.className)
        // The call message starts the call service in its standby state.
        assertEquals("VCALL_STATE_STANDBY", started.action)
    }
}
