package efdform

import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import allato.AllaToApi
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.R
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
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
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import stubs.server.BackendServer
import stubs.server.FormDraftEndpoints
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The request form of a service, opened by its deep link: drawn from the service's form, sent as a ticket. */
@RunWith(RobolectricTestRunner::class)
class FormCreateRequestTest {
    private lateinit var activity: AppActivity
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 71, name = "Kota Metro"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
        favouritesUntilRegistered()
        // a service of the seeded area Kota Metro (71)
        server.categories += LinkedHashMap(server.categories[0]).apply { put("id", 201); put("kabupatenKotaId", 71) }
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun openForm(): CreateMyRequestFragment {
        val screen = activity.open(R.string.feature_garrodor_create, "Kartu_Keluarga", 10, 201, 3, true, -1) as CreateMyRequestFragment
        waitUntil("the service's form") { screen.answer() != null }
        return screen
    }

    private fun CreateMyRequestFragment.answer() = requireView().findViewWithTag<EditText>(ViewTags.inputTag(1))
    private fun sheet(id: Int) = activity.requireViewById<TextView>(id).text.toString()

    @Test
    fun theFilledFormBecomesATicketOfTheService() {
        val screen = openForm()
        assertEquals("Kartu Keluarga", screen.serviceName)
        screen.answer().setText("Pindah alamat")
        screen.getBinding3().root.performClick()
        waitUntil("the ticket") { screen.ticketCreated }
        val ticket = server.tickets.single()
        assertEquals(201, ticket.category["id"])
        assertEquals("Pindah alamat", ticket.answers.single()["value"])
        assertEquals(ticket.ticketId, screen.createTicketDao!!.ticketId)
        assertEquals(activity.getString(R.string.request_service_success), sheet(R.id.tv_bottom_sheet_detail))
    }

    @Test
    fun anEmptyRequiredAnswerOrNoAreaSendsNothing() {
        val screen = openForm()
        screen.getBinding3().root.performClick()
        idle()
        assertEquals(activity.getString(R.string.mandatory_field_must_be_filled), sheet(R.id.tv_bottom_sheet_detail))

        // the area is checked against the local governments: none chosen, none matches
        PreferenceStore.remove("SELECTED_AREA")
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
        val draft = BackendServer.area(FormDraftEndpoints::class.java).drafts.single()
        assertEquals(Triple("Kartu Keluarga", 201, 10), Triple(draft.title, draft.serviceId, draft.dinasId))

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
        screen.serviceName = ""
        screen.binding.btnSaveDraft.performClick()
        waitUntil("the refusal") { screen.createViewModel.draftIdLiveData.value is app.ui.callbacks.ErrorResult }
        assertTrue(BackendServer.area(FormDraftEndpoints::class.java).drafts.isEmpty())
    }

    companion object {
        const val USER = "warga@example.com"

        /** Until the favourites' Koin definition lands: the form's view model asks for it. */
        fun favouritesUntilRegistered() {
            if (GlobalContext.get().getOrNull<AllaToApi>() == null) loadKoinModules(module {
                single { Proxy.newProxyInstance(AllaToApi::class.java.classLoader, arrayOf(AllaToApi::class.java)) { _, _, _ -> null } as AllaToApi }
            })
        }
    }
}
