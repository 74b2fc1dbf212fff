/*
 * Drives the public ticket search screen under Robolectric. Each test first starts the activity
 * and follows the search deep link. It then binds the form to the fragment now on screen. A test
 * fills in the ticket number and captcha, clicks search, and reads the outcome from the activity's
 * bottom sheet or the captcha field's error. The tickets the search can find are the ones a test
 * adds straight into the stub backend's area.
 */
package garrodor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import com.valdevel.feature_garrodor.ui.publicAccess.LoginContentPublicSearchTicketFragment
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentContentPublicSearchBinding
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints

/** The public ticket search, open without signing in: a ticket number and the local captcha. */
@RunWith(RobolectricTestRunner::class)
class GarrodorPublicSearchTest {
    private lateinit var activity: AppActivity
    private lateinit var form: FragmentContentPublicSearchBinding
    /**
     * A getter rather than a stored value, so each use calls BackendServer.area again for the
     * current area object.
     */
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start()
        activity.nav().navigate(Uri.parse("metro://garrodor/public_search"))
        HomeUtilsTestSupport.idle()
        // This must come after idle(), so that the navigated fragment exists and has a view. The
        // cast fails if any other screen is on top.
        form = FragmentContentPublicSearchBinding.bind((activity.screen() as LoginContentPublicSearchTicketFragment).requireView())
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * By default the captcha is copied from the captcha the form shows, so a search passes the
     * captcha check unless a test passes another value.
     */
    private fun search(number: String, captcha: String = form.tvCaptcha.text.toString()) {
        form.etTicket.setText(number)
        form.etCaptcha.setText(captcha)
        form.btnSearch.performClick()
        // Runs the pending main-thread work so the click's effects are visible before a test
        // asserts on them.
        HomeUtilsTestSupport.idle()
    }

    private fun sheetTitle() = activity.binding.tvBottomSheetTitle.text.toString()
    private fun sheetDetail() = activity.binding.tvBottomSheetDetail.text.toString()

    @Test
    fun aTicketFoundByItsNumberShowsItsServiceAndStatus() {
        val ticket = GarrodorEndpoints.Ticket(1, "SG-20261217101010-000001", "warga@example.com", server.categories[1], 1,
            System.currentTimeMillis(), emptyList())
        server.tickets += ticket
        // The status is changed before the search, so the result row is expected to show the
        // process status string.
        server.changeStatus(ticket, GarrodorEndpoints.PROCESS, "Diproses")
        search(ticket.ticketNumber)
        // The result arrives asynchronously, so this waits for the first row added to the sheet
        // before reading its views.
        waitUntil("the result sheet") { activity.binding.llBottomSheetAdditional.childCount > 0 }
        val result = activity.binding.llBottomSheetAdditional.getChildAt(0)
        assertEquals(ticket.ticketNumber, result.findViewById<TextView>(R.id.tv_ticket_number)!!.text.toString())
        assertEquals("Akta Kelahiran", result.findViewById<TextView>(R.id.tv_service)!!.text.toString())
        assertEquals(activity.getString(R.string.process), result.findViewById<TextView>(R.id.tv_status)!!.text.toString())
    }

    @Test
    fun aShortNumberAWrongCaptchaAnUnknownNumberAndNoNetworkEachGiveTheirMessage() {
        // "SG-123" is too short for a ticket number. The invalid-number title is asserted right
        // after idle() with no wait.
        search("SG-123")
        assertEquals(activity.getString(R.string.ticket_number_invalid), sheetTitle())

        // The number is well formed but the captcha is wrong. The error lands on the captcha input
        // layout, not in the sheet.
        search("SG-20261217101010-000099", "wrong!")
        assertEquals(activity.getString(R.string.captcha_not_matched), form.ilCaptcha.error.toString())

        search("SG-20261217101010-000099")
        // A well-formed number that is in no ticket on the server gives the not-found detail text
        // once the answer comes back.
        waitUntil("the not-found sheet") { sheetDetail() == activity.getString(R.string.ticket_number_not_found) }

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With the shadowed ConnectivityManager reporting no active network, the next search shows
        // the no-connection title instead of asking the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        search("SG-20261217101010-000099")
        assertEquals(activity.getString(R.string.no_internet_connection), sheetTitle())
        // None of the searches above added a ticket on the server.
        assertTrue(server.tickets.isEmpty())
    }
}
