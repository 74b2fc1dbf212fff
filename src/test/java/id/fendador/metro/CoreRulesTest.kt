/*
 * Robolectric checks of app-wide wiring done at start: the one server setting that drives every
 * base URL, the fixed integer resources, the broadcast path of a saved notification, and the Koin
 * bindings of the tax repositories. Each test uses the application that Robolectric starts, with
 * no activity.
 */
package id.fendador.metro

import android.content.IntentFilter
import android.os.Looper
import app.dispatch.PreferenceStore
import app.network.ServerSettings
import app.ui.callbacks.IntegerResourceIds
import com.google.gson.Gson
import com.valdevel.component_notif.NotifDao
import com.valdevel.component_notif.NotificationBroadcastReceiver
import kotlinx.coroutines.getSmartgovUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun everyBaseUrlFollowsTheOneServerSetting() {
        val url = "http://127.0.0.1:4321/"
        // The new value reaches the other keys only after the main looper runs, hence the idle
        // before the reads.
        PreferenceStore.putString(ServerSettings.KEY, url)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, getSmartgovUrl())
        assertEquals(url, PreferenceStore.getString("URL_TARGET_SMARTGOV_LITE"))
        assertEquals(url, PreferenceStore.getString("URL_TARGET_FENDADOR_URL"))
    }

    @Test
    fun theBuildModeIsReadFromTheFixedIntegerIds() {
        val resources = RuntimeEnvironment.getApplication().resources
        // All three build-mode integers read -1 in this build.
        assertEquals(-1, resources.getInteger(IntegerResourceIds.multipleAppKabKotId))
        assertEquals(-1, resources.getInteger(IntegerResourceIds.singleAppKabKotId))
        assertEquals(-1, resources.getInteger(IntegerResourceIds.singleOPDId))
    }

    @Test
    fun aPostedPushMessageReachesTheShowingScreen() {
        val context = RuntimeEnvironment.getApplication()
        val titles = mutableListOf<String?>()
        val receiver = NotificationBroadcastReceiver()
        receiver.listener = object : NotificationBroadcastReceiver.NotificationListener {
            override fun onNotificationReceived(title: String?) {
                titles.add(title)
            }
        }
        // Registered for the action named by the app's resource string and not exported, so only
        // the app's own broadcasts arrive.
        context.registerReceiver(receiver, IntentFilter(context.getString(R.string.notification_broadcast_receiver)),
            android.content.Context.RECEIVER_NOT_EXPORTED)
        val notif = Gson().fromJson("{\"type\":0,\"title\":\"Verifikasi\",\"message\":\"Laporan diterima\"}", NotifDao::class.java)
        // Saving the notification sends the broadcast, and the listener sees its title once the
        // looper has run.
        NotificationBroadcastReceiver.saveNotif(context, notif)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String?>("Verifikasi"), titles)
    }

    /** The tax screens' repositories, built through the app's Koin lists down to Retrofit. */
    @Test
    fun theTaxRepositoriesResolveFromTheStartedApp() {
        val koin = GlobalContext.get()
        // Each lookup asks Koin for the interface type and checks which implementation it is bound
        // to.
        assertTrue(koin.get<Any>(app.domain.TaxRepository::class) is impl.InquiryRepositoryImpl)
        assertTrue(koin.get<Any>(app.domain.CalculationRepository::class) is app.domain.TaxObjectCalculationRepository)
        assertTrue(koin.get<Any>(app.domain.TaxRepository2::class) is impl.NonPbbRepositoryImpl)
        // This one only checks that the binding resolves without throwing.
        koin.get<Any>(repository.WelreTixRepository::class)
        assertTrue(koin.get<Any>(domain.repository.DomainRepository::class) is domain.repository.DelegatingDomainRepository)
    }
}
