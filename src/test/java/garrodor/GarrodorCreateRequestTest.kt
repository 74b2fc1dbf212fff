/*
 * Covers the Bogor services screen and two send paths of the request form against BackendServer.
 * start, called first in each test, opens the activity in the given area and stores a session
 * token. The Bogor test picks kecamatan, then kelurahan, then service, and waits for each spinner
 * to load after the choice before it. The file test sends a ticket whose attachment cannot be
 * read, then resends it.
 */
package garrodor

import android.widget.EditText
import android.widget.TextView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The Bogor services screen and the request form's send paths (files resent, queue slot, edit). */
@RunWith(RobolectricTestRunner::class)
class GarrodorCreateRequestTest {
    private lateinit var activity: AppActivity
    private val server get() = BackendServer.area(GarrodorEndpoints::class.java)

    /**
     * Must run before anything touches activity; each test calls it with its own area.
     */
    private fun start(area: LocalGovtDomainDao) {
        activity = HomeUtilsTestSupport.start(area)
        PreferenceStore.putString("USER_TOKEN", Sessions.open(USER))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Null when the view has no error set.
     */
    private fun TextView.errorText() = error?.toString()

    @Test
    fun bogorAsksForKecamatanKelurahanAndServiceThenOpensTheServicesForm() {
        start(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kabupaten Bogor"))
        val screen = activity.open(R.string.feature_garrodor_bogor_create_request_services, "null") as BogorCreateRequestServicesFragment
        val b = screen.binding
        waitUntil("the kecamatan choices") { (b.spKecamatan.adapter?.count ?: 0) > 1 }
        b.btnRequest.performClick()
        val required = activity.getString(R.string.mandatory)
        // Requesting with nothing chosen sets the mandatory error on all three labels.
        assertEquals(listOf(required, required, required), listOf(b.tvKecamatan, b.tvKelurahan, b.tvService).map { it.errorText() })

        // Index 1 is chosen once more than one entry exists; the kelurahan list only fills after
        // this choice.
        b.spKecamatan.setSelection(1, false)
        idle()
        waitUntil("the kelurahan choices") { (b.spKelurahan.adapter?.count ?: 0) > 1 }
        b.spKelurahan.setSelection(1, false)
        idle()
        waitUntil("the kelurahan's services") { (b.spService.adapter?.count ?: 0) > 1 }
        // the first department's services only: Dinas Kependudukan (10)
        assertEquals(listOf("Kartu Keluarga", "Akta Kelahiran"), screen.createViewModel.categoryList.map { it.name })
        // The adapter holds one entry more than the two categories, so selection 2 reaches the
        // last of them, service 102, which is asserted once its form opens.
        b.spService.setSelection(2, false)
        idle()
        b.btnRequest.performClick()
        waitUntil("the service's form") { activity.screen() is CreateMyRequestFragment }
        assertEquals(102, (activity.screen() as CreateMyRequestFragment).serviceId)
    }

    @Test
    fun aTicketWhoseFileFailedSaysSoAndSendsTheFileAgainOnResend() {
        start(LocalGovtDomainDao(kabupatenKotaId = 71, name = "Kota Metro"))
        server.categories += LinkedHashMap(server.categories[0]).apply {
            put("id", 201); put("kabupatenKotaId", 71)
            put("elements", listOf(
                linkedMapOf("elementId" to 1, "label" to "Keterangan", "type" to 1, "presence" to 1, "status" to 1),
                linkedMapOf("elementId" to 2, "label" to "KTP", "type" to 16, "presence" to 0, "status" to 1,
                    "attachmentDomainDao" to linkedMapOf("attachmentId" to 5, "name" to "KTP"))))
        }
        // The deep link comes from the garrodor feature's R, while the bottom sheet's ids and
        // texts use the app's R.
        val screen = activity.open(com.valdevel.feature_garrodor.R.string.feature_garrodor_create, "Kartu_Keluarga", 10, 201, 3, true, -1) as CreateMyRequestFragment
        waitUntil("the service's form") { screen.requireView().findViewWithTag<EditText>(ViewTags.inputTag(1)) != null }
        screen.requireView().findViewWithTag<EditText>(ViewTags.inputTag(1)).setText("Pindah alamat")
        val file = java.io.File(activity.cacheDir, "ktp.pdf").apply { writeText("ktp") }
        // Element 2 has presence 0 and an attachment with id 5. pickAttachment targets it before
        // onFileValidated hands over the file's path.
        screen.pickAttachment(screen.formBuilder.form.elements.first { it.elementId == 2 })
        screen.onFileValidated(file.path)
        // Deleting the picked file makes its upload fail, while the answers still go through.
        file.delete() // the upload fails: the file is gone

        screen.getBinding3().root.performClick()
        val detail = { activity.findViewById<TextView>(R.id.tv_bottom_sheet_detail)?.text.toString() }
        waitUntil("the partial failure") { detail() == activity.getString(R.string.data_was_send_but_file_failed) }
        // The ticket exists with no files, and the sheet reports that the data was sent but the
        // file failed.
        assertEquals(0, server.tickets.single().files.size)

        file.writeText("ktp")
        // Recreating the file first lets the resend, started from the sheet's positive action,
        // upload it to the same ticket.
        screen.getPositiveActionView()!!.performClick()
        waitUntil("the file sent again") { server.tickets.single().files.isNotEmpty() }
        assertEquals(listOf("ktp.pdf"), server.tickets.single().files.values.toList())
    }

    companion object {
        const val USER = "warga@example.com"
    }
}
