/*
 * Drives GarrodorRepositoryImpl and LoketApiService straight against the in-process BackendServer,
 * with no screen involved. setUp starts the server, stores its URL and a session token for the
 * test user, builds the API from the Retrofit instance held in Koin, and seeds ticket 1 and one
 * notification for that user. Each test writes through the repository and reads the server's
 * answer back. The first two tests then move the ticket to APPROVED or CANCELLED and check that
 * the same write now reports false.
 */
package garrodor

import api.LoketApiService
import app.dispatch.PreferenceStore
import app.filter.Success
import app.garrodor.repository.GarrodorRepositoryImpl
import app.network.ServerSettings
import app.network.service.GarrodorService
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import java.io.File

/** What the request detail rests on: comments with files, attachment revisions, read marks. */
@RunWith(RobolectricTestRunner::class)
class GarrodorDetailDataTest {
    private lateinit var server: GarrodorEndpoints
    private lateinit var api: LoketApiService
    private lateinit var ticket: GarrodorEndpoints.Ticket

    @Before
    fun setUp() {
        BackendServer.start()
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        server = BackendServer.area(GarrodorEndpoints::class.java)
        api = LoketApiService(GlobalContext.get().get<Retrofit>().create(GarrodorService::class.java))
        // Ticket id 1 is the id every test passes to the repository and API; the ticket takes the
        // server's first category.
        ticket = GarrodorEndpoints.Ticket(1, "SG-20261217101010-000001", "warga@example.com", server.categories[0], 1,
            System.currentTimeMillis(), emptyList())
        server.tickets += ticket
        // Only one notification is seeded, so the third test can call single() on the fetched
        // page.
        server.notifications += GarrodorEndpoints.Notification(1, "warga@example.com", 1, "Permohonan", "diterima")
    }

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Writes a PDF header into a fresh temp file and returns its path, so the upload calls have a
     * real file to read.
     */
    private fun file(name: String) = File.createTempFile(name, ".pdf").apply { writeText("%PDF-1.4") }.path

    @Test
    fun aCommentWithAFileListsItsFileAndOnlyItsAuthorMayWithdrawIt() = runBlocking {
        val repository = GarrodorRepositoryImpl(api)
        // Posting text with one file through updateTicketStatus answers true while the ticket is
        // still open.
        assertEquals(true, (repository.updateTicketStatus(1, "Mohon dicek", listOf(file("ktp")), 1) as Success).data.boolean)
        // single() fails unless the server holds exactly one comment for ticket 1 on page 0 of
        // size 10.
        val comment = (api.getComments(1, 0, 10) as Success).data.comments.single()
        assertEquals("Mohon dicek", comment.comment)
        assertEquals(1, comment.attachments.size)
        assertEquals(true, comment.showDeleteAction)

        // A CommentDomainDao carrying only an existing comment id and the ticket id withdraws that
        // comment. The server keeps it with COMMENT_DELETED as its text, so single() still finds
        // one comment.
        repository.postComment(CommentDomainDao(id = comment.id, ticketId = 1))
        assertEquals(GarrodorEndpoints.COMMENT_DELETED, (api.getComments(1, 0, 10) as Success).data.comments.single().comment)

        server.changeStatus(ticket, GarrodorEndpoints.APPROVED, "Disetujui")
        // Once the ticket is APPROVED, the same kind of call is refused and its boolean is false.
        assertEquals(false, (repository.updateTicketStatus(1, "Lagi", emptyList(), 1) as Success).data.boolean)
    }

    @Test
    fun aRevisedAttachmentShowsOnTheTicketUntilItCloses() = runBlocking {
        val repository = GarrodorRepositoryImpl(api)
        val attachment = AttachmentDomainDao().apply { id = 7; filePath = file("akta") }
        assertEquals(true, (repository.uploadAttachment(1, attachment, "file", 0) as Success).data.boolean)
        // The ticket lists the upload under the local file's name, which is the last segment of
        // the temp file's path.
        assertEquals(listOf(File(attachment.filePath).name), (repository.getTicket(1) as Success).data.files.map { it.fileName })

        server.changeStatus(ticket, GarrodorEndpoints.CANCELLED, "Dibatalkan")
        assertEquals(false, (repository.uploadAttachment(1, attachment, "file", 0) as Success).data.boolean)
    }

    @Test
    fun aNotificationReadByItsIdStaysRead() = runBlocking {
        val repository = GarrodorRepositoryImpl(api)
        // isRead is 0 at first. isLocked(1) with the notification's id answers true and leaves the
        // notification read, so the next fetch shows 1.
        assertEquals(0, (repository.getNotifications(0, 30, false) as Success).data.single().isRead)
        assertEquals(true, (repository.isLocked(1) as Success).data)
        assertEquals(1, (repository.getNotifications(0, 30, false) as Success).data.single().isRead)
    }
}
