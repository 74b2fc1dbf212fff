/*
 * Opens my requests and notifications in the running app, with tickets and notifications seeded
 * straight into the shared server through GarrodorTestSupport. The local ticket helper adds one
 * notification per ticket so that tapping one can be checked against the server's stored read
 * mark. The tests cover owner filtering and newest-first order, the delayed search, loading the
 * next page of ten, and marking a tapped notification read.
 */
package garrodor

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.feature_garrodor.ui.myrequest.MyRequestFragment
import com.valdevel.feature_garrodor.ui.notif.NotificationFragment
import com.valdevel.feature_smartgov_lite.R
import garrodor.GarrodorTestSupport.USER
import garrodor.GarrodorTestSupport.rows
import garrodor.GarrodorTestSupport.server
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** My requests and notifications, opened by their deep links in the running app. */
@RunWith(RobolectricTestRunner::class)
class GarrodorMyRequestsTest {
    private lateinit var activity: id.fendador.metro.ui.AppActivity

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start()
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /** A ticket with its notification, as the create request leaves them on the server. */
    private fun ticket(service: Int, owner: String = USER) =
        GarrodorTestSupport.ticket("isi ${server.tickets.size + 1}", service, owner).also {
            server.notifications += GarrodorEndpoints.Notification(server.notifications.size + 1, owner, it.ticketId, "Permohonan ${it.ticketNumber}", "Permohonan telah diterima")
        }

    private fun MyRequestFragment.list() = requireView().findViewById<RecyclerView>(R.id.rvTask)!!

    @Test
    fun myRequestsListMyTicketsNewestFirstAndTheSearchRunsThreeSecondsAfterTyping() {
        // The other owner's ticket must not be listed, and the later of the two tickets must come
        // first.
        ticket(0); ticket(2); ticket(1, owner = "other@example.com")
        val screen = activity.open(R.string.feature_garrodor_my_request) as MyRequestFragment
        waitUntil("my tickets") { screen.list().adapter?.itemCount == 2 }
        assertEquals(listOf("Izin Usaha", "Kartu Keluarga"),
            screen.list().rows().map { it.requireViewById<TextView>(R.id.tvCategory).text.toString() })

        screen.requireView().requireViewById<EditText>(R.id.edSearch).setText("kartu")
        // After 2.9 seconds on the main looper the list is unchanged, which shows the search waits
        // the full three seconds after typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertEquals(2, screen.list().adapter!!.itemCount)
        // Past the three seconds the search runs and narrows the list to one ticket.
        waitUntil("the search") { screen.list().adapter?.itemCount == 1 }
        assertEquals("Kartu Keluarga", screen.list().rows()[0].requireViewById<TextView>(R.id.tvCategory).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Twelve tickets give a full first page of ten and a second page of two.
        repeat(12) { ticket(0) }
        val screen = activity.open(R.string.feature_garrodor_my_request) as MyRequestFragment
        waitUntil("the first page") { screen.list().adapter?.itemCount == 10 }
        // Calls the load-more callback directly instead of scrolling.
        requests.LoadMoreCallback(screen).invoke()
        waitUntil("the second page") { screen.list().adapter?.itemCount == 12 }
        assertEquals(12, screen.list().adapter!!.itemCount)
    }

    @Test
    fun scrollingToTheEndTwiceShowsAPartialLastPageOnce() {
        repeat(12) { ticket(0) }
        val screen = activity.open(R.string.feature_garrodor_my_request) as MyRequestFragment
        val list = screen.list()
        waitUntil("the first page") { list.adapter?.itemCount == 10 }
        // The user scrolls down to the last row: the second page (2 tickets) follows.
        list.scrollBy(0, 100_000)
        waitUntil("the second page") { list.adapter?.itemCount == 12 }
        // Scrolling down to the new end again fetches nothing more.
        list.scrollBy(0, 100_000)
        // Idles, sleeps half a second and idles again so that any extra fetch started by the
        // second scroll has time to arrive. A repeated page would add rows and break the
        // comparison below.
        HomeUtilsTestSupport.idle()
        Thread.sleep(500)
        HomeUtilsTestSupport.idle()
        // Expects every stored ticket number once, newest first: 12 rows in reverse order of
        // seeding.
        assertEquals(server.tickets.map { it.ticketNumber }.reversed(),
            list.rows().map { it.requireViewById<TextView>(R.id.tvTicketNumber).text.toString() })
    }

    @Test
    fun aTappedNotificationIsMarkedReadAndOpensItsLink() {
        ticket(0)
        val screen = activity.open(R.string.feature_garrodor_my_notif) as NotificationFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvTask)!!
        waitUntil("the notifications") { list.adapter?.itemCount == 1 }
        // Tapping marks the notification read on the server and follows its link to my requests.
        list.rows()[0].performClick()
        waitUntil("my requests") { activity.screen() is MyRequestFragment }
        // Read from the server's own list, not the screen, so the mark is known to have been sent.
        assertEquals(1, server.notifications[0].isRead)
    }

}
