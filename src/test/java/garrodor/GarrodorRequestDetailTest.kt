/*
 * Tests the request detail screen, opened by its deep link for tickets that GarrodorTestSupport
 * seeds into the stub server. The tests cover the shown category, status and form answers, and
 * comments being sent, reloaded and withdrawn. They also cover the tracking history, the
 * queue-booking card and its cancellation, and a file revision through the file viewer. setUp
 * stores a session for USER before any screen opens, so the detail's requests carry that user's
 * token. Tickets are shared objects with the server, so a test that changes a field changes what
 * the server serves.
 */
package garrodor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_smartgov_lite.R
import garrodor.GarrodorTestSupport.USER
import garrodor.GarrodorTestSupport.openDetail
import garrodor.GarrodorTestSupport.rows
import garrodor.GarrodorTestSupport.server
import garrodor.GarrodorTestSupport.ticket
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** A request's detail, opened by its deep link (as my requests and notifications open it). */
@RunWith(RobolectricTestRunner::class)
class GarrodorRequestDetailTest {
    private lateinit var activity: id.fendador.metro.ui.AppActivity

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start()
        // The token goes into PreferenceStore after the activity starts but before any test opens
        // a screen.
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun theDetailShowsTheTicketItsStatusAndItsCommentsWhichTheUserAddsAndWithdraws() {
        val ticket = ticket()
        // The status is changed before the screen opens, so its first load already shows the
        // process status.
        server.changeStatus(ticket, GarrodorEndpoints.PROCESS, "Sedang diverifikasi")
        val screen = activity.openDetail(ticket)
        assertEquals("Kartu Keluarga", screen.binding.tvCategory.text.toString())
        assertEquals(activity.getString(R.string.process), screen.binding.tvStatus.text.toString())
        // the service's form with the ticket's answers
        assertEquals("Pindah domisili", screen.binding.llFormContainer.findViewWithTag<TextView>(app.form.widget.ViewTags.ELEMENT_TAG_PREFIX + 1).text.toString())
        assertEquals(View.VISIBLE, screen.binding.btnTracking.visibility)
        // The empty-comments view only becomes visible after the comment load returns no comments,
        // so this waits rather than asserting at once.
        waitUntil("the empty comments") { screen.binding.layoutEmptyComment.llEmpty.visibility == View.VISIBLE }

        screen.binding.etComment.setText("Mohon dipercepat")
        screen.binding.ivSendComment.performClick()
        // Sending is asynchronous. Both the server's list and the adapter must reach one comment
        // before the text is checked.
        waitUntil("the comment") { server.comments.size == 1 && screen.binding.rvComments.adapter?.itemCount == 1 }
        assertEquals("Mohon dipercepat", server.comments[0].comment)
        // A successful send clears the input.
        assertEquals("", screen.binding.etComment.text.toString())

        // The refresh menu reloads the comments from the server: the user's own comment may be withdrawn.
        screen.resetAndReload()
        // Waits on the view model's reloaded list, because the delete action is read from the
        // comment as the server returns it.
        waitUntil("the reloaded comment") { screen.detailViewModel.comments.singleOrNull()?.showDeleteAction == true }
        // rows() binds fresh holders through the adapter, so the click handler reached is the one
        // the adapter binds to that row.
        screen.binding.rvComments.rows()[0].requireViewById<View>(R.id.tvCommentDelete).performClick()
        // Withdrawing keeps the comment entry on the server and replaces its text with
        // COMMENT_DELETED, so index 0 still exists.
        waitUntil("the withdrawal") { server.comments[0].comment == GarrodorEndpoints.COMMENT_DELETED }
        waitUntil("the withdrawn row") {
            screen.binding.rvComments.rows()[0].requireViewById<TextView>(R.id.tvCommentText).text.toString() == GarrodorEndpoints.COMMENT_DELETED
        }

        // Tracking lists the ticket's history.
        screen.binding.btnTracking.performClick()
        // The tracking history is shown in the activity's bottom sheet, not inside the fragment's
        // own view.
        val history = activity.binding.llBottomSheetAdditional.findViewById<RecyclerView>(R.id.rv_disposition_history)
        assertNotNull(history)
        // The row count must equal the server's history entries for this ticket alone.
        assertEquals(server.histories.count { it.ticketId == ticket.ticketId }, history!!.adapter!!.itemCount)
    }

    @Test
    fun anEmptyCommentIsNotSentAndAnUnknownTicketLeavesTheScreen() {
        val screen = activity.openDetail(ticket())
        screen.binding.ivSendComment.performClick()
        // An empty comment gets the mandatory error on the comment field, and the server list
        // stays empty.
        assertEquals(activity.getString(R.string.mandatory), screen.requireView().requireViewById<EditText>(R.id.etComment).error.toString())
        assertEquals(0, server.comments.size)

        // No ticket 99 exists on the server, so the loaded screen reports hasError instead of
        // showing a ticket.
        val missing = activity.open(R.string.feature_garrodor_detail, 99) as DetailMyRequestFragment
        waitUntil("the failure sheet") { missing.hasError }
    }

    @Test
    fun aQueueBookingShowsItsCardWithTheQrCodeAndCanBeCancelled() {
        // The queue fields are set on the object ticket() already added to the server, so the
        // server serves them with the ticket.
        val ticket = ticket().apply { queueDate = "2026-12-18"; queueSession = 1 }
        val screen = activity.openDetail(ticket)
        val card = screen.binding.layoutQueueTicket
        assertEquals(View.VISIBLE, card.cvQueueTicket.visibility)
        // With a queue booking, the queue card replaces the plain ticket info block.
        assertEquals(View.GONE, screen.binding.llTicketInfo.visibility)
        // The code is "A-" plus the ticket id padded to three digits; ticket id 1 gives "A-001".
        assertEquals("A-%03d".format(ticket.ticketId), card.tvQueueCode.text.toString())
        // The date, the session time and the QR bitmap are checked exactly as the card renders
        // them.
        assertEquals("Jumat,18 Des 2026", card.tvQueueDate.text.toString())
        assertEquals("08:00 - 10:00 WIB", card.tvQueueTime.text.toString())
        assertNotNull((card.ivQrCode.drawable as android.graphics.drawable.BitmapDrawable).bitmap)

        card.btnCancelQueue.performClick()
        // The latest dialog is the cancel confirmation, and its positive button sends the
        // cancellation.
        val question = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls the shared ticket object, whose status the server sets to CANCELLED.
        waitUntil("the cancellation") { ticket.status == GarrodorEndpoints.CANCELLED }
        waitUntil("the success sheet") { activity.binding.tvBottomSheetTitle.text.toString() == activity.getString(R.string.canceling_success) }
    }

    @Test
    fun aRevisedFileChosenInTheFileViewerReplacesTheTicketsFile() {
        // Marks the ticket generic and gives it one file under key 7, which the officer's check
        // below refers to.
        val ticket = ticket().apply { generic = true; files[7] = "akta.pdf" }
        // the officer's check of the file: a tap on it opens the file viewer for its revision
        server.checkFile(ticket, 7, 1, "Tidak terbaca")
        val screen = activity.openDetail(ticket)
        waitUntil("the ticket's file") { screen.attachments.size == 1 }
        screen.binding.rvAttachments.rows()[0].performClick()
        HomeUtilsTestSupport.idle()
        val viewer = activity.screen() as com.valdevel.feature_garrodor.ui.fileViewer.FileViewerFragment
        assertEquals(3, viewer.mode)
        assertEquals("Tidak terbaca", viewer.binding.tvFilestatusReason.text.toString())
        // Pressing send before a file is chosen sets the mandatory error on the upload label and
        // sends nothing.
        viewer.binding.btnSend.performClick()
        assertEquals(activity.getString(R.string.mandatory), viewer.binding.llItemAttach.txtUploadedFileLabel.error.toString())

        val revision = java.io.File.createTempFile("akta-revisi", ".pdf").apply { writeText("%PDF-1.4") }
        // Calls onFileSelected with the temp file's path directly, standing in for the file
        // picker's result. The remove button then shows.
        viewer.onFileSelected(revision.path)
        assertEquals(View.VISIBLE, viewer.binding.llItemAttach.buttonRemoveUploadedFile.visibility)
        viewer.binding.btnSend.performClick()
        // The server stores the revised file's name under key 7.
        waitUntil("the revised file on the server") { ticket.files[7] == revision.name }
        // Saving the revision removes the officer's check for key 7.
        assertEquals(null, ticket.fileChecks[7])
        // After sending, the viewer closes and the detail screen is current again.
        assertEquals(screen, activity.screen())
    }

    @Test
    fun aCheckedPhotoOfTheTicketShowsInTheFileViewersImage() {
        // A .jpg file with an officer's check, so the viewer is expected to show it as an image.
        val ticket = ticket().apply { generic = true; files[7] = "ktp.jpg" }
        server.checkFile(ticket, 7, 1, "Buram")
        val screen = activity.openDetail(ticket)
        waitUntil("the ticket's file") { screen.attachments.size == 1 }
        screen.binding.rvAttachments.rows()[0].performClick()
        HomeUtilsTestSupport.idle()
        val viewer = activity.screen() as com.valdevel.feature_garrodor.ui.fileViewer.FileViewerFragment
        // The image view is visible and the empty placeholder is hidden.
        assertEquals(View.VISIBLE, viewer.binding.ivViewer.visibility)
        assertEquals(View.GONE, viewer.binding.llEmptyViewer.visibility)
    }
}
