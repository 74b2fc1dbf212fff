/*
 * Opens the blog detail and FAQ web screens by route and inspects their WebView through the
 * Robolectric shadow. The checks cover the loaded url, the page served at that url, the reload
 * count, and which urls the blog screen passes to another app. handleUrl returns true when it
 * starts an outside activity, and false when the web view loads the url itself.
 */
package homeutils

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.blog.details.BlogDetailFragment
import com.valdevel.feature_utils.ui.faq.FaqFragment
import homeutils.HomeUtilsTestSupport.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BlogDetailTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun aPostsPageComesFromTheSiteSettingAndShareLinksLeaveTheApp() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        // The route takes the post id and title; the title becomes a hyphenated slug in the loaded
        // url.
        val screen = activity.open(R.string.feature_tax_utils_blog_detail, 2, "PBB payments now online") as BlogDetailFragment
        val web = screen.requireView().requireViewById<WebView>(R.id.web_view)
        assertEquals("${BackendServer.url}blog/read/2/PBB-payments-now-online", shadowOf(web).lastLoadedUrl)
        // the page the web view loads: the post's title and content
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        assertTrue(page, page.contains("<h1>PBB payments now online</h1>") && page.contains("Pay your PBB bill from the app."))

        val share = "whatsapp://send?text=${BackendServer.url}blog/read/7/tax-news"
        // A whatsapp scheme url is handed to the system as an ACTION_VIEW intent carrying the same
        // uri.
        assertTrue(screen.handleUrl(share))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(share), started.data)

        val other = "${BackendServer.url}blog/read/8/other-news"
        // A url on the backend's own host stays in the web view, and no activity is started.
        assertFalse(screen.handleUrl(other))
        assertEquals(other, shadowOf(web).lastLoadedUrl)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theFaqPageLoadsAndReloads() {
        val activity = HomeUtilsTestSupport.start()
        val screen = activity.open(R.string.feature_tax_utils_faq) as FaqFragment
        val web = screen.requireView().requireViewById<WebView>(R.id.web_view)
        // The FAQ page loads even though no area was given at start.
        assertEquals("https://portal.example/faq", shadowOf(web).lastLoadedUrl)
        screen.requireView().requireViewById<android.view.View>(R.id.action_button).performClick()
        // The action button reloads the current page exactly once rather than loading a new url.
        assertEquals(1, shadowOf(web).reloadInvocations)
    }
}
