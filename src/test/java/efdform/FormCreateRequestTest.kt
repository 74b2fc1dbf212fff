/*
 * Drives a service's request form, opened by deep link, from its first field to a ticket on
 * BackendServer. setUp starts the activity in area 71 with a session and appends service 201 as a
 * copy of the first seeded category. openForm opens that service and waits for element 1's input.
 * The tests cover a direct send and the refusals for an empty answer, a missing area, a missing
 * title or a missing queue day. They also cover a draft saved and reopened, a chosen queue
 * session, and a rejected ticket resent as a new one. USER in the companion object is shared by
 * the other request tests.
 */
package efdform

import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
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
import stubs.server.BackendServer
import stubs.server.FavoriteEndpoints
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The request form of a service, opened by its deep link: drawn from the service's form, sent as a ticket. */
@RunWith(RobolectricTestRunner::class)
class FormCreateRequestTest {
    private lateinit var activity: AppActivity
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    @Before
    fun setUp() {
        // Area 71 matches the kabupatenKotaId that service 201 is given just below.
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 71, name = "Kota Metro"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
        // a service of the seeded area Kota Metro (71)
        server.categories += LinkedHashMap(server.categories[0]).apply { put("id", 201); put("kabupatenKotaId", 71) }
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Of the deep link's numbers, 201 becomes the service id, and 10 returns as the draft's
     * dinasId and the reopened form's queueId. Waiting for element 1 makes sure the form is drawn
     * before any test types into it.
     */
    private fun openForm(): CreateMyRequestFragment {
        val screen = activity.open(R.string.feature_garrodor_create, "Kartu_Keluarga", 10, 201, 3, true, -1) as CreateMyRequestFragment
        waitUntil("the service's form") { screen.answer() != null }
        return screen
    }

    /**
     * Null until element 1's input has been drawn, which is what openForm waits for.
     */
    private fun CreateMyRequestFragment.answer() = requireView().findViewWithTag<EditText>(ViewTags.inputTag(1))
    /**
     * Reads a text view found through the activity, which is where the bottom sheet's message is
     * looked up.
     */
    private fun sheet(id: Int) = activity.requireViewById<TextView>(id).text.toString()
    /**
     * Creates and binds a fresh holder for the position and clicks it, so the click does not
     * depend on the list having laid out that row.
     */
    private fun RecyclerView.tap(position: Int) =
        adapter!!.createViewHolder(this, 0).also { adapter!!.bindViewHolder(it, position) }.itemView.performClick()

    /** Kartu Keluarga's queue, for the area's copy of the service. */
    private fun addQueue() {
        // Points a copy of the first seeded queue at category 201, giving the service a queue.
        server.queues += LinkedHashMap(server.queues[0]).apply { put("ticketCategoryId", 201) }
    }

    @Test
    fun theFilledFormBecomesATicketOfTheService() {
        val screen = openForm()
        assertEquals("Kartu Keluarga", screen.serviceName)
        screen.answer().setText("Pindah alamat")
        // The footer binding's root acts as the send control.
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { screen.ticketCreated }
        val ticket = server.tickets.single()
        assertEquals(201, ticket.category["id"])
        assertEquals("Pindah alamat", ticket.answers.single()["value"])
        // The screen keeps the created ticket's id, and the bottom sheet shows the success text.
        assertEquals(ticket.ticketId, screen.createTicketDao!!.ticketId)
        assertEquals(activity.getString(R.string.request_service_success), sheet(R.id.tv_bottom_sheet_detail))
    }

    @Test
    fun anEmptyRequiredAnswerOrNoAreaSendsNothing() {
        val screen = openForm()
        screen.getBinding3().root.performClick()
        idle()
        // The empty required answer stops the send, with the mandatory message in the bottom
        // sheet.
        assertEquals(activity.getString(R.string.mandatory_field_must_be_filled), sheet(R.id.tv_bottom_sheet_detail))

        // the area is checked against the local governments: none chosen, none matches
        PreferenceStore.remove("SELECTED_AREA")
        // With SELECTED_AREA removed, the filled form is refused through an ErrorResult, and no
        // ticket reaches the server.
        screen.answer().setText("Pindah alamat")
        screen.getBinding3().root.performClick()
        waitUntil("the refusal") { screen.createViewModel.createTicketLiveData.value is app.ui.callbacks.ErrorResult }
        assertTrue(server.tickets.isEmpty())
    }

    @Test
    fun aSavedDraftReopensWithItsAnswersAndIsSentFromThere() {
        val screen = openForm()
        screen.answer().setText("Pindah alamat")
        screen.binding.btnSaveDraft.performClick()
        waitUntil("the draft") { screen.draftId != 0L }
        val draft = BackendServer.area(FavoriteEndpoints::class.java).drafts.single()
        // The draft takes its title from the service name, with service id 201 and dinasId 10 from
        // the deep link.
        assertEquals(Triple("Kartu Keluarga", 201, 10), Triple(draft.title, draft.serviceId, draft.dinasId))

        // The deep link's own arguments are placeholders. The pass_draft query names the draft,
        // and the reopened form must take its name, service and queue from that draft.
        activity.nav().navigate(Uri.parse(activity.getString(R.string.feature_garrodor_create, "_", 0, 0, 0, true, -1) + "?pass_draft=${draft.id}"))
        idle()
        val reopened = activity.screen() as CreateMyRequestFragment
        waitUntil("the draft's form") { reopened.answer() != null }
        assertEquals(Triple("Kartu Keluarga", 201, 10), Triple(reopened.serviceName, reopened.serviceId, reopened.queueId))
        assertEquals("Pindah alamat", reopened.answer().text.toString())
        reopened.getBinding3().root.performClick()
        waitUntil("the ticket") { server.tickets.isNotEmpty() }
        assertEquals("Pindah alamat", server.tickets.single().answers.single()["value"])
    }

    @Test
    fun aDraftWithoutTitleIsNotSaved() {
        val screen = openForm()
        // An empty service name leaves the draft without a title; the save is refused through
        // draftIdLiveData.
        screen.serviceName = ""
        screen.binding.btnSaveDraft.performClick()
        waitUntil("the refusal") { screen.createViewModel.draftIdLiveData.value is app.ui.callbacks.ErrorResult }
        assertTrue(BackendServer.area(FavoriteEndpoints::class.java).drafts.isEmpty())
    }

    @Test
    fun aQueueServicesTicketGoesWithTheChosenDayAndSession() {
        addQueue()
        val screen = openForm()
        val footer = screen.getBinding3()
        // The queue section becomes visible only once the days have loaded.
        waitUntil("the queue days") { footer.layoutDropdown.visibility == View.VISIBLE }
        // the arrow folds the queue section away and opens it again
        footer.ivDropdownArrow.performClick()
        assertEquals(View.GONE, footer.layoutDropdown.visibility)
        footer.ivDropdownArrow.performClick()
        assertEquals(View.VISIBLE, footer.layoutDropdown.visibility)
        val days = screen.createViewModel.queueDays
        // Seven days are offered; the first one with status 0 is the one chosen.
        assertEquals(7, footer.rvQueueDays.adapter!!.itemCount)
        val day = days.indexOfFirst { it.status == 0 } // the first open day (weekends are holidays)
        val date = days[day].fullDate
        footer.rvQueueDays.tap(day)
        waitUntil("the day's sessions") { footer.rvQueueSessions.adapter!!.itemCount == 3 }
        // Session position 1 is sent as queueSession 2, one above the list position, together with
        // the day's fullDate.
        footer.rvQueueSessions.tap(1)
        screen.answer().setText("Pindah alamat")
        footer.root.performClick()
        waitUntil("the ticket") { screen.ticketCreated }
        val ticket = server.tickets.single()
        assertEquals(date to 2, ticket.queueDate to ticket.queueSession)
    }

    @Test
    fun aQueueServicesTicketIsNotSentWithoutADay() {
        addQueue()
        val screen = openForm()
        waitUntil("the queue days") { screen.createViewModel.queueDays.isNotEmpty() }
        screen.answer().setText("Pindah alamat")
        screen.getBinding3().root.performClick()
        // Without a chosen day, the sheet asks for a session and nothing is sent.
        waitUntil("the refusal") { sheet(R.id.tv_bottom_sheet_detail) == activity.getString(R.string.choose_session) }
        assertTrue(server.tickets.isEmpty())
    }

    @Test
    fun aRejectedTicketIsEditedFromItsDetailAndSentAsANewOne() {
        // The ticket's one answer, for element 1, is what the edit form must show again.
        val rejected = GarrodorEndpoints.Ticket(1, "SG-20261217101010-000001", USER, server.categories.last(), 71,
            System.currentTimeMillis(), listOf(mapOf("elementId" to 1, "value" to "Pindah alamat")))
        server.tickets += rejected
        // changeStatus records the rejection with a reason, after which the detail shows the edit
        // button.
        server.changeStatus(rejected, GarrodorEndpoints.REJECTED, "Alamat kurang lengkap")
        val detail = activity.open(R.string.feature_garrodor_detail, 1) as DetailMyRequestFragment
        waitUntil("the edit button") { detail.binding.btnEditTicket.visibility == View.VISIBLE }
        detail.binding.btnEditTicket.performClick()
        // The safe cast and the view check let the wait pass over the moments when the form is not
        // yet on top or its view not yet created.
        waitUntil("the form with the ticket's answers") {
            (activity.screen() as? CreateMyRequestFragment)?.takeIf { it.view != null }?.answer()?.text?.toString() == "Pindah alamat"
        }
        val form = activity.screen() as CreateMyRequestFragment
        form.answer().setText("Pindah alamat, RT 02")
        form.getBinding3().root.performClick()
        waitUntil("the new ticket") { server.tickets.size == 2 }
        // The resend adds a second ticket for service 201 instead of changing the first, whose
        // status stays REJECTED.
        assertEquals(201 to "Pindah alamat, RT 02", server.tickets[1].category["id"] to server.tickets[1].answers.single()["value"])
        assertEquals(GarrodorEndpoints.REJECTED, rejected.status)
    }

    companion object {
        const val USER = "warga@example.com"
    }
}
