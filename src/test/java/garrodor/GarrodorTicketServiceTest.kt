/*
 * Tests the repository layer against the stub server through a GarrodorService that Retrofit
 * creates. GarrodorRepositoryImpl handles creating, reading, cancelling and the public search.
 * SmartgovLiteRepository, through SearchTicketContinuation, lists the user's own tickets. create
 * and myTickets wrap the suspend calls in runBlocking, and every result is checked as Success or
 * Failure.
 */
package garrodor

import api.LoketApiService
import app.cache2.SearchTicketContinuation
import app.cache2.SmartgovLiteRepository
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.garrodor.repository.GarrodorRepository
import app.garrodor.repository.GarrodorRepositoryImpl
import app.network.ServerSettings
import app.network.service.GarrodorService
import app.ticket.TicketEndpoints
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.FormElementResultDomainDao
import co.id.valdevel.domain_garrodor.data.FormResultDataDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The requests' data path as the app joins it: repository → LoketApiService → Retrofit → server. */
@RunWith(RobolectricTestRunner::class)
class GarrodorTicketServiceTest {
    private lateinit var server: GarrodorEndpoints
    private lateinit var repository: GarrodorRepository
    private lateinit var lite: SmartgovLiteRepository

    @Before
    fun setUp() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        server = BackendServer.area(GarrodorEndpoints::class.java)
        // The service is created straight from the Koin Retrofit instance and shared by both
        // repositories.
        val service = GlobalContext.get().get<Retrofit>().create(GarrodorService::class.java)
        repository = GarrodorRepositoryImpl(LoketApiService(service))
        lite = SmartgovLiteRepository(service)
    }

    @After
    fun tearDown() = BackendServer.stop()

    private fun create(serviceId: Int, answer: String?) = runBlocking {
        val form = FormResultDataDomainDao(formId = serviceId, formElementResult = arrayListOf(FormElementResultDomainDao(elementId = 1, value = answer)))
        // The form id is the service id, and the single answer goes under element 1.
        repository.createTicket(0, CreateTicketDomainDao(formResultData = form))
    }

    private fun myTickets(search: String) = runBlocking {
        // Asks for page 1, with 10 results, filtered by the search text, under a key built from
        // searchTicketPrefix plus that text.
        SearchTicketContinuation(lite, TicketEndpoints.myTicketsUrl, hashMapOf("search" to search, "page" to "1", "limit" to "10"), TicketEndpoints.searchTicketPrefix + search).invoke()
    }

    @Test
    fun createdTicketsShowInMyRequestsNewestFirstAndTheSearchFiltersThem() {
        assertTrue(create(101, "Pindah alamat") is Success)
        val created = create(103, "Toko kelontong") as Success
        val all = (myTickets("") as Success).data
        // Newest first: the 103 ticket (Izin Usaha) comes before the 101 ticket (Kartu Keluarga).
        assertEquals(listOf("Izin Usaha", "Kartu Keluarga"), all.map { it.category })
        assertEquals(created.data.ticketId, all[0].ticketId)
        // A new ticket starts at status 0.
        assertEquals(0, all[0].status)
        assertEquals(listOf("Kartu Keluarga"), (myTickets("kartu") as Success).data.map { it.category })
    }

    @Test
    fun aTicketWithoutItsRequiredAnswerIsRefusedWithTheServersMessage() {
        val result = create(101, "")
        // The server's message reaches the Failure as its throwable's message.
        assertEquals("Keterangan is required", (result as Failure).httpError.throwable.message)
        assertTrue(server.tickets.isEmpty())
    }

    @Test
    fun anExpiredSessionFailsAndClearsTheStoredSession() {
        create(101, "Pindah alamat")
        // "expired" is no session the server knows. The failing call also removes the stored
        // token.
        PreferenceStore.putString("USER_TOKEN", "expired")
        assertTrue(myTickets("") is Failure)
        assertNull(PreferenceStore.getString("USER_TOKEN"))
    }

    @Test
    fun aNewTicketCanBeCancelledOnceAndItsHistoryAndQueueCountFollow() = runBlocking {
        create(102, "Anak pertama")
        val id = (create(102, "Anak kedua") as Success).data.ticketId
        // With one earlier ticket for service 102, the second ticket reports countQueue 1.
        assertEquals(1, ((repository.getTicket(id) as Success).data as TicketDomainDao).countQueue)
        assertEquals(true, (repository.cancelTicket(id) as Success).data)
        // After cancelling, the status is 6 and the history holds two entries.
        assertEquals(6, (repository.getTicket(id) as Success).data.status)
        assertEquals(2, (repository.getTicketHistory(id, 1) as Success).data.size)
        // A second cancel still succeeds as a call, but returns false.
        assertEquals(false, (repository.cancelTicket(id) as Success).data)
    }

    @Test
    fun thePublicSearchFindsATicketByItsNumberOnly() = runBlocking {
        create(101, "Pindah alamat")
        val number = server.tickets[0].ticketNumber
        // Only the full number, at least 22 characters here, is used to search.
        assertTrue(number.length >= 22)
        val found = (repository.searchPublicTicket(number) as Success).data
        assertEquals("Kartu Keluarga", found.categoryName)
        // A well-formed number that belongs to no ticket fails with the server's "Ticket not
        // found".
        assertEquals("Ticket not found", (repository.searchPublicTicket("SG-19990101000000-000099") as Failure).httpError.throwable.message)
    }
}
