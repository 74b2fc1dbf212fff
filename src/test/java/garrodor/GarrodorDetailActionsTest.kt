/*
 * Exercises the actions on a request's detail and the screens around it. These include the
 * my-request list, the comment panel with a picked file, and DownloadManager requests for a file
 * and a template. They also include the file viewer's two actions, a notification that opens a tax
 * object, a push that reloads comments, and saving the queue card image. setUp starts the activity
 * and stores a session token; tickets, the server and openDetail come from GarrodorTestSupport.
 * Robolectric shadows supply the picker result, the content stream, and the recorded download
 * requests and toasts that the tests read back.
 */
package garrodor

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_garrodor.ui.fileViewer.FileViewerFragment
import com.valdevel.feature_garrodor.ui.myrequest.MyRequestFragment
import com.valdevel.feature_garrodor.ui.notif.NotificationFragment
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment
import garrodor.GarrodorTestSupport.USER
import garrodor.GarrodorTestSupport.openDetail
import garrodor.GarrodorTestSupport.rows
import garrodor.GarrodorTestSupport.server
import garrodor.GarrodorTestSupport.ticket
import homeutils.HomeUtilsTestSupport
import id.fendador.metro.fcm.FCMService
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import java.io.File

/** What the user does on a request's detail: comment files, downloads, the file viewer, notifications. */
@RunWith(RobolectricTestRunner::class)
class GarrodorDetailActionsTest {
    /**
     * Assigned in setUp before each test.
     */
    private lateinit var activity: id.fendador.metro.ui.AppActivity

    @Before
    fun setUp() {
        // Started without an area argument, unlike the other request tests.
        activity = HomeUtilsTestSupport.start()
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    @Test
    fun myRequestsShowTheEmptyPanelUntilARefreshFindsATicketWhichOpensItsDetail() {
        val screen = activity.open(R.string.feature_garrodor_my_request) as MyRequestFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvTask)!!
        val empty = screen.requireView().findViewById<View>(R.id.llTaskNotFound)!!
        // No ticket exists yet, so the empty panel is shown first.
        waitUntil("the empty panel") { empty.visibility == View.VISIBLE }

        val ticket = ticket()
        // Selecting a menu item with id 0 reloads the list, which then finds the ticket made
        // above.
        screen.onOptionsItemSelected(RoboMenuItem(0))
        waitUntil("the new ticket") { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, empty.visibility)
        // The row's click opens the detail, whose ticket number must match the one made above.
        list.rows()[0].performClick()
        idle()
        val detail = activity.screen() as DetailMyRequestFragment
        waitUntil("its detail") { detail.binding.tvTicketNumber.text.toString() == ticket.ticketNumber }
    }

    @Test
    fun theCommentPanelSendsThePickedFileWithTheComment() {
        val screen = activity.openDetail(ticket())
        // The attach icon opens the comment panel.
        screen.binding.ivAttachComment.performClick()
        assertEquals(View.VISIBLE, screen.binding.layoutAddComment.visibility)
        // The panel's first tile opens the pick panel; its file choice starts the picker, whose file comes back.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // The panel starts with exactly one tile; clicking it opens the activity's pick panel.
        screen.binding.rvAttachment.rows().single().performClick()
        idle()
        activity.binding.llPickMediaFile.performClick()
        // The file choice starts an activity for a result. Its intent is answered with a content
        // Uri whose stream the resolver returns as PDF bytes.
        val picker = shadowOf(activity).nextStartedActivityForResult
        val ktp = Uri.parse("content://documents/ktp")
        shadowOf(activity.contentResolver).registerInputStream(ktp, "%PDF-1.4".byteInputStream())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(ktp))
        idle()
        // After the result, the tile list holds the opening tile plus the picked file, and the
        // pick panel is hidden.
        assertEquals(2, screen.binding.rvAttachment.adapter!!.itemCount)
        assertEquals(View.GONE, activity.binding.llPickMedia.visibility)

        screen.binding.etComment.setText("Berkas KTP terlampir")
        screen.binding.btnSend.performClick()
        // Sending hides the comment panel; the server's one comment carries the text and the
        // single file.
        waitUntil("the comment") { server.comments.size == 1 && screen.binding.layoutAddComment.visibility == View.GONE }
        assertEquals(1, server.comments[0].files.size)
        assertEquals("Berkas KTP terlampir", server.comments[0].comment)
    }

    @Test
    fun aRequestsFileIsDownloadedWithTheUsersTokenOnceTheUserAgrees() {
        // File id 7 maps to akta.pdf, which the detail lists as its one attachment.
        val ticket = ticket().apply { files[7] = "akta.pdf" }
        val screen = activity.openDetail(ticket)
        waitUntil("the ticket's file") { screen.attachments.size == 1 }
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

        // Each click on the row asks first; declining leaves the download manager with no request.
        screen.binding.rvAttachments.rows()[0].performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(0, downloads.requestCount)

        // Agreeing queues exactly one request.
        screen.binding.rvAttachments.rows()[0].performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        // The request points at the uploads path and is titled with the file name's first letter
        // in upper case. It carries the stored token after CTL-BEARER in its Authorization header.
        assertEquals(BackendServer.url + "uploads/akta.pdf", request.uri.toString())
        assertEquals("Akta.pdf", request.title.toString())
        assertEquals("CTL-BEARER " + PreferenceStore.getString("USER_TOKEN"),
            request.requestHeaders.single { it.first == "Authorization" }.second)
    }

    @Test
    fun theServicesTemplateForAFileIsDownloadedFromTheRevisionViewer() {
        // The template map is keyed by file id 7, the same id as the ticket's file.
        server.categories[0]["templates"] = mapOf(7 to "surat-kuasa.docx")
        val ticket = ticket().apply { generic = true; files[7] = "akta.pdf" }
        val screen = activity.openDetail(ticket)
        waitUntil("the ticket's file") { screen.attachments.size == 1 }
        // Opened directly with mode 3; requestCount is 1 right after the button click, so the
        // template is queued without any dialog.
        screen.openFileViewer(null, 3, screen.attachments[0])
        idle()
        val viewer = activity.screen() as FileViewerFragment
        viewer.binding.llItemAttach.buttonDownloadTemplate.performClick()
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(BackendServer.url + "templates/surat-kuasa.docx", request.uri.toString())
        // The title is built from the file id, so id 7 gives "Template Lampiran 7".
        assertEquals("Template Lampiran 7", request.title.toString())
    }

    @Test
    fun theFileViewerAsksAReasonToRejectARevisedFileAndClosesBackToTheDetail() {
        val ticket = ticket().apply { generic = true; files[7] = "akta.pdf" }
        val screen = activity.openDetail(ticket)
        waitUntil("the ticket's file") { screen.attachments.size == 1 }

        // Mode 4 shows the action spinner used below.
        screen.openFileViewer(null, 4, screen.attachments[0])
        idle()
        var viewer = activity.screen() as FileViewerFragment
        // With action 0 and no reason, the send only sets the mandatory error. With a reason it
        // closes back to the same detail.
        viewer.binding.spAction.setSelection(0)
        idle()
        viewer.binding.btnSend.performClick()
        assertEquals(activity.getString(R.string.mandatory), viewer.binding.etActionRejectReason.error.toString())
        viewer.binding.etActionRejectReason.setText("Dokumen buram")
        viewer.binding.btnSend.performClick()
        idle()
        assertEquals(screen, activity.screen())

        screen.openFileViewer(null, 4, screen.attachments[0])
        idle()
        viewer = activity.screen() as FileViewerFragment
        // Action 1 hides the reason field and sends without it.
        viewer.binding.spAction.setSelection(1)
        idle()
        assertEquals(View.GONE, viewer.binding.etActionRejectReason.visibility)
        viewer.binding.btnSend.performClick()
        idle()
        assertEquals(screen, activity.screen())
        // Neither action changed the ticket's stored file name.
        assertEquals("akta.pdf", ticket.files[7])
    }

    @Test
    fun aTaxReportNotificationIsMarkedReadAndOpensTheTaxObjectItNames() {
        // The message names object 3201. Clicking the notification marks it read and opens the tax
        // object with pass_id 3201.
        server.notifications += GarrodorEndpoints.Notification(1, USER, 0, "Lapor SPTPD", "Objek nomor 3201 telah diverifikasi")
        val screen = activity.open(R.string.feature_garrodor_my_notif) as NotificationFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvTask)!!
        waitUntil("the notification") { list.adapter?.itemCount == 1 }
        list.rows()[0].performClick()
        waitUntil("the tax object") { activity.screen() is SolmeDorFragment }
        assertEquals("3201", activity.screen().requireArguments().getString("pass_id"))
        assertEquals(1, server.notifications[0].isRead)
    }

    @Test
    fun anOfficersCommentPushedForTheTicketRefreshesTheOpenDetail() {
        val ticket = ticket()
        val screen = activity.openDetail(ticket)
        waitUntil("the empty comments") { screen.binding.layoutEmptyComment.llEmpty.visibility == View.VISIBLE }
        // The comment belongs to the open ticket and is added on the server before the push.
        server.comments += GarrodorEndpoints.Comment(1, ticket.ticketId, "petugas@example.com", "Lengkapi KTP", System.currentTimeMillis(), emptyList())
        // The push title carries the ticket's number; after it, the open detail reloads and shows
        // the one comment.
        val push = mapOf("type" to 0, "title" to "Permohonan ${ticket.ticketNumber}", "message" to "Permohonan telah dikomentari")
        Robolectric.buildService(FCMService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm").addData("body", Gson().toJson(push)).build())
        waitUntil("the officer's comment") { screen.binding.rvComments.adapter?.itemCount == 1 }
    }

    @Test
    fun theQueueCardIsSavedAsAnImageNamedAfterItsCode() {
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val ticket = ticket().apply { queueDate = "2026-12-18"; queueSession = 1 }
        val screen = activity.openDetail(ticket)
        screen.binding.layoutQueueTicket.btnDownloadTicket.performClick()
        // The image is under Downloads/Metro, named from the ticket id padded to three digits, so
        // id 1 gives A-001.png.
        val image = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Metro/A-%03d.png".format(ticket.ticketId))
        assertEquals(true, image.length() > 0)
        // The toast names the full path, and the download button stays visible after saving.
        assertEquals(activity.getString(R.string.saved_to_folder, image.path), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.binding.layoutQueueTicket.btnDownloadTicket.visibility)
    }

}
