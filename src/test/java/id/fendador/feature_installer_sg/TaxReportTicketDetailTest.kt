package id.fendador.feature_installer_sg

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.core.utils.LocalGovtDomainDao
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import stubs.server.TaxReportEndpoints
import java.io.File
import java.math.BigDecimal

/** A monthly report's request whose documents did not all reach the report: its detail sends them. */
@RunWith(RobolectricTestRunner::class)
class TaxReportTicketDetailTest {
    private val email = "wp@example.com"
    private lateinit var activity: AppActivity
    private val reports get() = BackendServer.area(TaxReportEndpoints::class.java)

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /** The user's new report request (code SPTPD) of report [reportId]; the report is sent without documents when [sent]. */
    private fun start(reportId: Int, sent: Boolean): GarrodorEndpoints.Ticket {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        val category = mapOf("id" to 7, "name" to "Pelaporan SPTPD", "code" to "SPTPD")
        val ticket = GarrodorEndpoints.Ticket(1, "SPTPD-000001", email, category, 1, System.currentTimeMillis(), emptyList())
        ticket.smartgovLayananId = reportId
        BackendServer.area(GarrodorEndpoints::class.java).tickets += ticket
        if (sent) {
            val report = TaxEndpoints.Report(reportId, 1, 2026, 11, 0).also { BackendServer.area(TaxEndpoints::class.java).reports += it }
            reports.sent += TaxReportEndpoints.Sent(report, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE).also { it.ticket = ticket }
        }
        return ticket
    }

    private fun open(ticket: GarrodorEndpoints.Ticket) =
        activity.open(R.string.feature_garrodor_detail, ticket.ticketId) as CustomMyDetailFragment

    /** The list's first row as laid out on the screen (its buttons act on their row's position). */
    private fun RecyclerView.firstRow(): View? {
        HomeUtilsTestSupport.idle()
        return findViewHolderForAdapterPosition(0)?.itemView
    }

    @Test
    fun theMissingRequiredDocumentIsAskedForPickedAndSentToTheReport() {
        val screen = open(start(1000, sent = true))
        waitUntil("the report's documents") { screen.binding.submitButton.visibility == View.VISIBLE }
        val list = screen.binding.attachmentList
        assertEquals(2, list.adapter!!.itemCount)

        // Nothing is sent while the required summary has no file: the title names it.
        screen.binding.submitButton.performClick()
        assertEquals(screen.getString(R.string.mandatory) + " Rekap omzet bulanan", screen.binding.attachmentTitle.error)

        // The summary's row opens the picker, which hands back the file.
        list.firstRow()!!.requireViewById<View>(R.id.btnAttachmentPick).performClick()
        val rekap = File.createTempFile("rekap", ".xlsx", screen.requireContext().cacheDir).apply { writeText("omzet") }
        screen.onFileSelected(rekap.path)
        assertEquals(null, screen.binding.attachmentTitle.error)
        // A tap on the picked file offers the apps that open it, through the app's file provider.
        list.firstRow()!!.requireViewById<View>(R.id.btnAttachmentPick).performClick()
        val chooser = generateSequence { shadowOf(screen.requireActivity()).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        assertEquals("content", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)

        screen.binding.submitButton.performClick()
        waitUntil("the upload") { reports.sent.single().files.containsKey("REKAP") }
        val uploaded = reports.sent.single().files.getValue("REKAP")
        assertTrue(uploaded.endsWith(rekap.name))
        assertEquals(listOf(uploaded), BackendServer.area(GarrodorEndpoints::class.java).tickets.single().files.values.toList())

        // The documents load again: the summary is now the report's file, which cannot be removed.
        waitUntil("the sent summary") { list.firstRow()?.requireViewById<TextView>(R.id.tvAttachmentFile)?.text.toString() == uploaded }
        list.firstRow()!!.requireViewById<View>(R.id.btnAttachmentRemove).performClick()
        assertEquals(screen.getString(R.string.cant_delete_uploaded_document), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReportThatCannotBeLoadedShowsTheErrorWhoseButtonLoadsItAgain() {
        val ticket = start(1000, sent = false)
        val screen = open(ticket)
        waitUntil("the error") { screen.binding.errorLayout.container.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.error_message_something_went_wrong), screen.binding.errorLayout.message.text.toString())
        assertEquals(View.GONE, screen.binding.submitButton.visibility)

        // The report reaches the server; the button loads the documents.
        val report = TaxEndpoints.Report(1000, 1, 2026, 11, 0)
        reports.sent += TaxReportEndpoints.Sent(report, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE).also { it.ticket = ticket }
        screen.binding.errorLayout.actionButton.performClick()
        waitUntil("the documents") { screen.binding.submitButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.binding.errorLayout.container.visibility)
    }
}
