/*
 * Drives the outlet screens under Robolectric against BackendServer. setUp starts the activity in
 * area 6472 and stores a session token. It then appends category 401, whose element 2 carries a
 * groupBuilder holding the POS form's four fields. The first test adds and edits a POS entry
 * through the POS form, then sends the registration once the pending consent list is empty. The
 * other two tests seed a ticket with openVerification and follow its status through a refresh, a
 * push message and the back dialog. Each test needs setUp first, because openVerification takes
 * the last category, which setUp appends.
 */
package efd

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_efd.R
import com.valdevel.feature_efd.ui.outlet.OutletPOSFragment
import com.valdevel.feature_efd.ui.outlet.OutletRegistrationFragment
import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment
import com.valdevel.feature_user.ui.login.LoginOnlyFragment
import efdform.FormCreateRequestTest
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.fcm.FCMService
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** Outlet registration (a request form whose POS entries open the outlet's POS form) and its verification status. */
@RunWith(RobolectricTestRunner::class)
class OutletTest {
    /**
     * Assigned in setUp; every test and helper reads it, so none may run before setUp.
     */
    private lateinit var activity: AppActivity
    /**
     * A getter, not a stored value, so each read fetches the GarrodorEndpoints area from
     * BackendServer again.
     */
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    /**
     * Builds one element map with presence and status set to 1. Each option gets optionId id * 10
     * + i and the value optionId;text. For example, field(3386, 6, "Jenis POS", "Email", ...)
     * yields option 33860 with value "33860;Email", and its third option is 33862 with
     * "33862;Lainnya".
     */
    private fun field(id: Int, type: Int, label: String, vararg options: String) = linkedMapOf(
        "elementId" to id, "label" to label, "type" to type, "presence" to 1, "status" to 1,
        "options" to options.mapIndexed { i, text -> linkedMapOf("optionId" to id * 10 + i, "value" to "${id * 10 + i};$text", "text" to text, "status" to 1) },
    )

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 6472, "Kota Samarinda"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(FormCreateRequestTest.USER))
        // the registration's form: the outlet's name and its POS accounts (a group of the POS form's fields)
        val pos = linkedMapOf("formId" to 2, "status" to 1, "elements" to listOf(
            field(3386, 6, "Jenis POS", "Email", "Kasir Pintar", "Lainnya"), field(3387, 1, "Akun"), field(3388, 1, "Kata sandi"), field(3389, 1, "Jenis lain"),
        ))
        // Copies the first seeded category and overrides id, name, area and elements, so the copy
        // keeps every other key of the seed.
        server.categories += LinkedHashMap(server.categories[0]).apply {
            put("id", 401); put("name", "Pendaftaran Outlet"); put("kabupatenKotaId", 6472)
            // Element 2 gets the POS form under the groupBuilder key. The POS fields 3386 to 3389
            // appear only inside it, yet the sent ticket later holds an answer for 3387.
            put("elements", listOf(field(1, 1, "Nama Outlet"), field(2, 14, "Akun POS") + ("groupBuilder" to pos)))
        }
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun OutletRegistrationFragment.form() = binding.layoutFormContainer
    private fun View.input(id: Int) = findViewWithTag<EditText>(ViewTags.inputTag(id))
    /**
     * Clicks the positive button of the latest dialog shown; it fails if no dialog was shown or if
     * the latest one is not an AlertDialog.
     */
    private fun AppActivity.positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun theRegistrationWithItsPosAccountAddedAndEditedBecomesATicketOnceNoConsentIsPending() {
        val screen = activity.open(R.string.feature_outlet_registration, "Pendaftaran_Outlet", 10, 401, 3) as OutletRegistrationFragment
        waitUntil("the registration form") { screen.form().input(1) != null }

        // a POS account is added through the outlet's POS form
        val group = screen.form().findViewWithTag<View>(ViewTags.inputTag(2)).parent as LinearLayout
        ((group.getChildAt(0) as LinearLayout).getChildAt(1) as ImageView).performClick()
        idle()
        // Clicking the add icon, at child 1 of the group's first row, must have put the POS form
        // on top; otherwise the cast fails.
        val pos = (activity.screen() as OutletPOSFragment).requireView()
        pos.findViewWithTag<Spinner>(ViewTags.inputTag(3386)).setSelection(1)
        idle()
        pos.input(3387).setText("kasir@toko.example")
        // Saving the entry returns to the registration; the === check below proves it is the very
        // same fragment instance, not a new one.
        pos.requireViewById<View>(R.id.btn_group_save).performClick()
        idle()
        assertTrue(activity.screen() === screen)

        // the entry opens again with its account, and the changed account replaces it
        val rows = screen.form().findViewWithTag<RecyclerView>(ViewTags.inputTag(2))
        // Clicking the first saved row reopens the POS form prefilled with that entry's account.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val entry = (activity.screen() as OutletPOSFragment).requireView()
        assertEquals("kasir@toko.example", entry.input(3387).text.toString())
        entry.input(3387).setText("admin@toko.example")
        entry.requireViewById<View>(R.id.btn_group_save).performClick()
        idle()
        // Still one row after the second save, so editing replaces the entry instead of adding
        // another.
        assertEquals(1, rows.adapter!!.itemCount)

        screen.form().input(1).setText("Toko Maju")
        // A non-empty pending consent list blocks sending. The name input then shows the mandatory
        // error and the server receives no ticket.
        screen.createViewModel.consentPersonalDataPendingValues += "Persetujuan data pribadi"
        screen.getBinding3().root.performClick()
        idle()
        assertEquals(activity.getString(R.string.mandatory), screen.getBinding3().nameInput.error.toString())
        assertTrue(server.tickets.isEmpty())

        // Clearing the list is the only change before the second click, so it alone lets the same
        // form through.
        screen.createViewModel.consentPersonalDataPendingValues.clear()
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { screen.ticketCreated }
        // single() also proves the earlier blocked click sent nothing.
        val ticket = server.tickets.single()
        assertEquals(401, ticket.category["id"])
        assertEquals("Toko Maju", ticket.answers.first { it["elementId"] == 1 }["value"])
        // The POS field 3387 carries the edited account, so the group entry's values are sent
        // among the ticket's answers, next to element 1.
        assertEquals("admin@toko.example", ticket.answers.first { it["elementId"] == 3387 }["value"])
    }

    /**
     * Adds ticket 1 on the last category (401 after setUp) with the given status. It stores a
     * TicketDomainDao with ticketId 1 under OUTLET_VERIFICATION, so the stored reference names
     * that same ticket, then opens the verification screen by deep link.
     */
    private fun openVerification(status: Int): OutletVerificationFragment {
        val ticket = GarrodorEndpoints.Ticket(1, "SG-1", FormCreateRequestTest.USER, server.categories.last(), 6472, System.currentTimeMillis(), emptyList())
        server.tickets += ticket.apply { this.status = status }
        PreferenceStore.putString("OUTLET_VERIFICATION", ValdevelApp.json.toJson(TicketDomainDao().apply { ticketId = 1 }))
        activity.nav().navigate(Uri.parse("metro://efd/outlet_verification"))
        idle()
        return activity.screen() as OutletVerificationFragment
    }

    private fun OutletVerificationFragment.text(id: Int) = requireView().requireViewById<TextView>(id).text.toString()

    @Test
    fun theVerificationWaitsThenShowsTheReviewersReasonAndLeadsBackToTheRegistration() {
        val screen = openVerification(GarrodorEndpoints.NEW)
        waitUntil("the waiting status") { screen.text(R.id.tv_title) == activity.getString(R.string.waiting_verification) }
        // While the ticket is NEW, the failed-state button stays hidden.
        assertEquals(View.GONE, screen.requireView().requireViewById<View>(R.id.btn_failed).visibility)

        // the officer rejects it with a comment; the refresh button asks again
        server.tickets.single().status = GarrodorEndpoints.REJECTED
        // The comment's second argument is the ticket id 1. Its text must come back inside
        // verification_failed_desc after the refresh.
        server.comments += GarrodorEndpoints.Comment(1, 1, "petugas@example.com", "Foto KTP buram", System.currentTimeMillis(), emptyList())
        // In the waiting state btn_success is what asks the server again; nothing else runs
        // between the status change and this click.
        screen.requireView().requireViewById<View>(R.id.btn_success).performClick()
        waitUntil("the rejection") { screen.text(R.id.tv_title) == activity.getString(R.string.verification_failed) }
        assertEquals(activity.getString(R.string.verification_failed_desc, "Foto KTP buram"), screen.text(R.id.tv_detail))

        // btn_failed opens the registration for the rejected ticket's category, so the new screen
        // has the name and id 401 of category 401.
        screen.requireView().requireViewById<View>(R.id.btn_failed).performClick()
        idle()
        val registration = activity.screen() as OutletRegistrationFragment
        assertEquals("Pendaftaran Outlet", registration.serviceName)
        assertEquals(401, registration.serviceId)
    }

    @Test
    fun aVerifiedOutletIsKeptAndLeavingBeforeAsksThenGoesToLogin() {
        val screen = openVerification(GarrodorEndpoints.NEW)
        waitUntil("the waiting status") { screen.text(R.id.tv_title) == activity.getString(R.string.waiting_verification) }
        // the officer approves it; the push message reloads the open screen
        server.tickets.single().status = GarrodorEndpoints.APPROVED
        // The push title carries the ticket number SG-1 from openVerification; the map is sent as
        // JSON under the body data key.
        val push = mapOf("type" to 0, "title" to "Permohonan SG-1", "message" to "Permohonan disetujui")
        // A service instance is built and its onMessageReceived called directly, so no Firebase
        // connection is involved.
        Robolectric.buildService(FCMService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm").addData("body", Gson().toJson(push)).build())
        waitUntil("the verified status") { screen.text(R.id.tv_title) == activity.getString(R.string.verification_success) }
        assertEquals(activity.getString(R.string.enter), screen.text(R.id.btn_success))
        // Once verified, the ticket is kept as JSON under EFD_DATA, and ticketId 1 is read back
        // with the app's own json instance.
        assertEquals(1, ValdevelApp.json.fromJson(TicketDomainDao::class.java, PreferenceStore.getString("EFD_DATA")).ticketId)

        // Leaving the verified screen first shows a dialog; only its positive button moves on to
        // the login screen.
        screen.navigateUp()
        idle()
        activity.positive()
        idle()
        assertTrue(activity.screen() is LoginOnlyFragment)
    }
}
