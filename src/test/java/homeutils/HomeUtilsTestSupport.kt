package homeutils

import android.net.Uri
import android.os.Looper
import java.time.Duration
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.BackendServer

/** Starts the server and the app's activity, and waits on what the app does in the background. */
object HomeUtilsTestSupport {

    fun start(area: LocalGovtDomainDao? = null): AppActivity {
        forgetFileProviderRoots()
        BackendServer.start(0)
        PreferenceStore.putString("URL_TARGET_FENDADOR_API", BackendServer.url)
        PreferenceStore.putString("URL_TARGET_FENDADOR_URL", BackendServer.url)
        if (area != null) PreferenceStore.putString("SELECTED_AREA", ValdevelApp.json.toJson(area))
        return Robolectric.buildActivity(AppActivity::class.java).setup().also { controller = it }.get()
    }

    private var controller: ActivityController<AppActivity>? = null

    /** FileProvider keeps the folders it shares in a static map, but each test has its own folders (Robolectric's temp dirs). */
    fun forgetFileProviderRoots() =
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Ends the activity first: its screens' view models then cancel the requests still running
     * (viewModelScope). Left running, a request of this test could finish during the next one and
     * write into the next app's settings (PreferenceStore follows the newest App), e.g. mark the
     * notifications as loaded before that test's home asks for them.
     */
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        controller = null
        BackendServer.stop()
        stopKoin()
    }

    fun AppActivity.nav(): NavController =
        (supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment).navController

    fun AppActivity.open(route: Int, vararg args: Any): Fragment {
        nav().navigate(Uri.parse(getString(route, *args)))
        idle()
        return screen()
    }

    fun AppActivity.screen(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.fr_holder) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until condition holds (answers come from the server on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(1000) {
            // the app's tasks wait on the main looper's clock (e.g. a 100 ms delay before a load)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
