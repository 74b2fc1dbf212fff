/*
 * Tests CreateMyRequestViewModel directly against the stub backend, without any screen. setUp
 * starts the server and stores its URL, a session token and the selected area as JSON. It then
 * builds the view model around a repository over the Koin GarrodorService. Results are read from
 * the view model's LiveData through await, which advances the main looper between polls. Submits
 * go through PostDataWoCheckLocalGovLambda, with forms built by form().
 */
package garrodor

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import api.LoketApiService
import app.dispatch.PreferenceStore
import app.garrodor.repository.GarrodorRepositoryImpl
import app.network.ServerSettings
import app.network.service.GarrodorService
import app.garrodor.create.PostDataWoCheckLocalGovLambda
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.google.gson.Gson
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

/** The request screens' view model against the server: the area's services and their filters, and a request's submit. */
@RunWith(RobolectricTestRunner::class)
class GarrodorServicesTest {
    private lateinit var vm: CreateMyRequestViewModel
    private lateinit var server: GarrodorEndpoints

    @Before
    fun setUp() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        PreferenceStore.putString("SELECTED_AREA", Gson().toJson(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kota Satu")))
        server = BackendServer.area(GarrodorEndpoints::class.java)
        val service = GlobalContext.get().get<GarrodorService>()
        // The fourth constructor argument is a proxy whose every call throws "not used", so a test
        // reaching it fails loudly.
        vm = CreateMyRequestViewModel(SavedStateHandle(), GarrodorRepositoryImpl(LoketApiService(service)), GlobalContext.get().get(), unused(), GlobalContext.get().get())
    }

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * reified T lets the proxy implement T's class. java.lang.reflect.Proxy requires T to be an
     * interface.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> error("not used") } as T

    /**
     * Polls up to 400 times. Each round advances the main looper 10 ms, checks the state, then
     * sleeps 10 ms, for about 8 s in all. null and LoadingResult count as no answer yet. After the
     * last round the call fails with "no answer".
     */
    private fun <T> await(state: () -> ResultState<T>?): ResultState<T> {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val s = state()
            if (s != null && s !is LoadingResult) return s
            Thread.sleep(10)
        }
        error("no answer")
    }

    @Test
    fun theAreasServicesLoadAndNarrowByDepartmentAndSearchText() {
        // Area 1 with an empty id list asks for all of the area's services.
        vm.searchServices(true, 1, null, null, arrayListOf(), null, null)
        await { vm.categoriesLiveData.value }
        assertEquals(listOf("Kartu Keluarga", "Akta Kelahiran", "Izin Usaha"), vm.allCategories.map { it.name })

        // filterCategories narrows allCategories at once. "perizinan" keeps Izin Usaha, which this
        // text matches through its department rather than its name.
        vm.filterCategories("perizinan", null)
        assertEquals(listOf("Izin Usaha"), vm.allCategories.map { it.name })
        // Both the text and the department with opdKabupatenKotaId 10 must match.
        vm.filterCategories("akta", OpdDomainDao(opdKabupatenKotaId = 10))
        assertEquals(listOf("Akta Kelahiran"), vm.allCategories.map { it.name })

        // the next services of a chain: only the given ids
        vm.searchServices(true, 1, null, null, arrayListOf(101, 103), null, null)
        await { vm.categoriesLiveData.value }
        assertEquals(listOf(101, 103), vm.allCategories.map { it.id })
    }

    @Test
    fun anAreaWithoutServicesListsNoneAndAnUnreachableServerEndsOffline() {
        // Area 99 has no services. The load still succeeds, with an empty list.
        vm.searchServices(true, 99, null, null, null, null, null)
        assertTrue(await { vm.categoriesLiveData.value } is SuccessResult)
        assertTrue(vm.allCategories.isEmpty())
        // With the server stopped, the failed load leaves the state Idle, not Error.
        BackendServer.stop()
        vm.searchServices(true, 1, null, null, null, null, null)
        assertTrue(await { vm.categoriesLiveData.value } is IdleResult)
    }

    /**
     * Builds form 101's result. Element 1 ("Keterangan") carries the answer. An optional type-16
     * element carries a file, with its rawValue as attachment JSON holding attachment id 5 and the
     * file's path.
     */
    private fun form(answer: String, file: File? = null) = FormBuilderResultDomainDao().apply {
        formId = 101
        elementResults.add(ElementResultDomainDao().apply { elementId = 1; question = "Keterangan"; value = answer; rawValue = answer; presence = 1; type = 1 })
        if (file != null) elementResults.add(ElementResultDomainDao().apply {
            elementId = 2; question = "KTP"; type = 16; value = file.name
            rawValue = Gson().toJson(AttachmentDomainDao().apply { attachmentId = 5; filePath = file.absolutePath })
        })
    }

    @Test
    fun theFormsFilesFollowTheTicketOrTheFailureSaysTheDataWentWithoutThem() {
        val file = File.createTempFile("ktp", ".jpg").apply { writeText("scan") }
        PostDataWoCheckLocalGovLambda(vm, "KK", "Pindah alamat", 10, 101L, 1, form("Pindah alamat", file), null).invoke()
        assertTrue(await { vm.createTicketLiveData.value } is SuccessResult)
        // The ticket's files map goes from attachment id 5 to the uploaded file's name.
        assertEquals(mapOf(5 to file.name), server.tickets.single().files)

        // The path points at a file that does not exist, so the upload cannot follow. The ticket
        // is still created.
        PostDataWoCheckLocalGovLambda(vm, "KK", "Pindah alamat", 10, 101L, 1, form("Pindah alamat", File(file.parent, "gone.jpg")), null).invoke()
        // takeIf skips the SuccessResult still held from the first submit, so await waits for the
        // new state.
        val failed = await { vm.createTicketLiveData.value.takeIf { it !is SuccessResult } } as ErrorResult
        // the data went: the failure carries the created ticket, which the form reads to say so and to resend
        assertEquals(2, Gson().fromJson(failed.error.message, co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao::class.java).ticketId)
        // The second ticket exists on the server, but without any files.
        assertEquals(2, server.tickets.size)
        assertTrue(server.tickets[1].files.isEmpty())
    }

    @Test
    fun aFilledFormBecomesTheUsersTicket() {
        PostDataWoCheckLocalGovLambda(vm, "KK", "Pindah alamat", 10, 101L, 1, form("Pindah alamat"), null).invoke()
        val created = (await { vm.createTicketLiveData.value } as SuccessResult).value!!
        val ticket = server.tickets.single()
        assertEquals(ticket.ticketId, created.ticketId)
        assertEquals("Kartu Keluarga", ticket.category["name"])
        assertEquals("Pindah alamat", ticket.answers.single()["value"])
        assertEquals("warga@example.com", ticket.owner)
    }

    @Test
    fun aMissingAnswerOrAreaIsRefusedAndNothingIsCreated() {
        PostDataWoCheckLocalGovLambda(vm, "KK", "", 10, 101L, 1, form(""), null).invoke()
        // The server's refusal message for the empty required answer reaches the view model as the
        // error message.
        assertEquals("Keterangan is required", (await { vm.createTicketLiveData.value } as ErrorResult).error.message)
        // Without a selected area, the submit is refused. The state is checked right after
        // invoke(), with no await.
        PreferenceStore.remove("SELECTED_AREA")
        PostDataWoCheckLocalGovLambda(vm, "KK", "x", 10, 101L, 1, form("x"), null).invoke()
        assertTrue(vm.createTicketLiveData.value is ErrorResult)
        assertTrue(server.tickets.isEmpty())
    }
}
