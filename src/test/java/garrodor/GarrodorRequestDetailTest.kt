package garrodor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_smartgov_lite.R
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** A request's detail, opened by its deep link (as my requests and notifications open it). */
@RunWith(RobolectricTestRunner::class)
class GarrodorRequestDetailTest {
    private lateinit var activity: id.fendador.metro.ui.AppActivity
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start()
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun ticket(): GarrodorEndpoints.Ticket {
        val id = server.tickets.size + 1
        return GarrodorEndpoints.Ticket(id, "SG-20261217101010-%06d".format(id), USER, server.categories[0], 1,
            System.currentTimeMillis(), listOf(mapOf("elementId" to 1, "value" to "Pindah domisili"))).also { server.tickets += it }
    }

    private fun open(ticket: GarrodorEndpoints.Ticket): DetailMyRequestFragment {
        val screen = activity.open(R.string.feature_garrodor_detail, ticket.ticketId) as DetailMyRequestFragment
        waitUntil("the ticket") { screen.binding.tvTicketNumber.text.toString() == ticket.ticketNumber }
        return screen
    }

    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map {
        adapter!!.createViewHolder(this, 0).also { holder -> adapter!!.bindViewHolder(holder, it) }.itemView
    }

    @Test
    fun theDetailShowsTheTicketItsStatusAndItsCommentsWhichTheUserAddsAndWithdraws() {
        val ticket = ticket()
        server.changeStatus(ticket, GarrodorEndpoints.PROCESS, "Sedang diverifikasi")
        val screen = open(ticket)
        assertEquals("Kartu Keluarga", screen.binding.tvCategory.text.toString())
        assertEquals(activity.getString(R.string.process), screen.binding.tvStatus.text.toString())
        assertEquals("Pindah domisili", screen.binding.tvDescription.text.toString())
        assertEquals(View.VISIBLE, screen.binding.btnTracking.visibility)
        waitUntil("the empty comments") { screen.binding.layoutEmptyComment.llEmpty.visibility == View.VISIBLE }

        screen.binding.etComment.setText("Mohon dipercepat")
        screen.binding.ivSendComment.performClick()
        waitUntil("the comment") { server.comments.size == 1 && screen.binding.rvComments.adapter?.itemCount == 1 }
        assertEquals("Mohon dipercepat", server.comments[0].comment)
        assertEquals("", screen.binding.etComment.text.toString())

        // The refresh menu reloads the comments from the server: the user's own comment may be withdrawn.
        screen.resetAndReload()
        waitUntil("the reloaded comment") { screen.detailViewModel.comments.singleOrNull()?.showDeleteAction == true }
        screen.binding.rvComments.rows()[0].requireViewById<View>(R.id.tvCommentDelete).performClick()
        waitUntil("the withdrawal") { server.comments[0].comment == GarrodorEndpoints.COMMENT_DELETED }
        waitUntil("the withdrawn row") {
            screen.binding.rvComments.rows()[0].requireViewById<TextView>(R.id.tvCommentText).text.toString() == GarrodorEndpoints.COMMENT_DELETED
        }

        // Tracking lists the ticket's history.
        screen.binding.btnTracking.performClick()
        val history = activity.binding.llBottomSheetAdditional.findViewById<RecyclerView>(R.id.rv_disposition_history)
        assertNotNull(history)
        assertEquals(server.histories.count { it.ticketId == ticket.ticketId }, history!!.adapter!!.itemCount)
    }

    @Test
    fun anEmptyCommentIsNotSentAndAnUnknownTicketLeavesTheScreen() {
        val screen = open(ticket())
        screen.binding.ivSendComment.performClick()
        assertEquals(activity.getString(R.string.mandatory), screen.requireView().requireViewById<EditText>(R.id.etComment).error.toString())
        assertEquals(0, server.comments.size)

        val missing = activity.open(R.string.feature_garrodor_detail, 99) as DetailMyRequestFragment
        waitUntil("the failure sheet") { missing.hasError }
    }

    companion object {
        const val USER = "warga@example.com"
    }
}
