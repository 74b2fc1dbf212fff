/*
 * Tests the web-view detail screen through a stored page handoff. Each test writes a serialized
 * page entry into PreferenceStore, opens the screen by its route, and checks what the WebView
 * loaded and whether the entry was used up. route must run before open, because the screen reads
 * the entry when it is created. The offline test also cuts the network before opening, so the
 * screen sees no connection from the start.
 */
package garrodor

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import app.dispatch.PreferenceStore
import co.id.valdevel.domain_garrodor.data.WebviewCommonDomainDao
import com.google.gson.Gson
import com.valdevel.feature_garrodor.ui.create.webview.WebviewDetailFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web service (tipeLayanan 3): the router stores the page under WEBVIEW_SELECT_WEBHUB and opens the web screen. */
@RunWith(RobolectricTestRunner::class)
class GarrodorWebServiceTest {
    private val activity = HomeUtilsTestSupport.start()

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Serializes one page entry with Gson under the key the screen reads. Only the url varies
     * between tests; the other constructor values and the name stay fixed.
     */
    private fun route(url: String) = PreferenceStore.putString("WEBVIEW_SELECT_WEBHUB",
        Gson().toJson(WebviewCommonDomainDao(103, null, url, null, null, 1).also { it.name = "Izin Usaha" }))

    @Test
    fun theServicesPageOpensInTheWebViewOnce() {
        route("https://layanan.example/izin")
        val screen = activity.open(R.string.feature_webview_detail) as WebviewDetailFragment
        val web = screen.requireView().requireViewById<WebView>(R.id.web_view)
        assertEquals("https://layanan.example/izin", shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
        // The entry is removed once the page has loaded, so a later open finds nothing stored.
        assertNull(PreferenceStore.getString("WEBVIEW_SELECT_WEBHUB"))
    }

    @Test
    fun offlineShowsTheRetryPanelAndWithoutAPageTheScreenCloses() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline to the screen before any load is
        // tried.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        route("https://layanan.example/izin")
        val screen = activity.open(R.string.feature_webview_detail) as WebviewDetailFragment
        assertEquals(View.VISIBLE, screen.requireView().requireViewById<View>(R.id.no_internet_layout).visibility)
        assertNull(shadowOf(screen.requireView().requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // After popping back, the screen is opened again with no page stored. The test expects it
        // to leave its destination, so the current destination is no longer the web detail.
        activity.nav().popBackStack()
        activity.open(R.string.feature_webview_detail)
        assertTrue(activity.nav().currentDestination?.id != R.id.webviewDetailFragment)
    }
}
