/*
 * Drives the non-PBB repository directly over Retrofit against the in-process stub server, with no
 * screen involved. Each test starts the server and a signed-in session in setUp, builds the
 * repository from three Retrofit services sharing one base URL, and stops the server afterwards.
 * The first test follows the monthly report from a refused detail through verification, estimate,
 * document upload, sending and the history. The second lists PBB service and decision types and
 * submits a request until the stub accepts and stores it.
 */
package com.valdevel.feature_tax_object

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.tax.api.DranoZoApi
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDetailDomainDao
import com.valdevel.domain_tax_smartgov.data.PbbRequestServiceDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import impl.NonPbbRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import stubs.server.TaxPbbEndpoints
import java.io.File
import java.math.BigDecimal
import java.util.Calendar

/** The data paths of the monthly self-report (detail, estimate, history) and of the PBB service request. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaxObjectsTest.App::class)
class TaxReportTest {
    private val email = "wp@example.com"
    private val nopd = "3201000000000001"
    private lateinit var reports: NonPbbRepositoryImpl

    @Before
    fun setUp() {
        // Started before its url is read on the next lines; both the base URL preference and the
        // Retrofit builder take it.
        BackendServer.start()
        PreferenceStore.putString("URL_TARGET_FENDADOR_API", BackendServer.url)
        // An open stub session's token for the email, so the calls below act as that user.
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        val retrofit = Retrofit.Builder().baseUrl(BackendServer.url).addConverterFactory(GsonConverterFactory.create()).build()
        reports = NonPbbRepositoryImpl(retrofit.create(DranoZoApi::class.java), retrofit.create(app.network.service.GarrodorService::class.java),
            app.domain.draft.DomainDataSourceImpl(retrofit.create(app.domain.draft.FavoriteService::class.java)))
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun aVerifiedObjectIsEstimatedAndReportedOncePerMonth() = runBlocking {
        // Asked for but not verified: the message the report screen sends to the verification.
        reports.sendData(1, nopd)
        assertEquals("Objek pajak belum terverifikasi", (reports.getWelreTix(1, nopd) as Failure).httpError.throwable.message)
        BackendServer.area(TaxEndpoints::class.java).verify(email, nopd)
        val detail = (reports.getWelreTix(1, nopd) as Success<WelreTixDomainDao>).data

        // The previous month: Calendar.MONTH counts from zero, so the period adds one. In January
        // this rolls back to period 12 of the year before.
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val year = month.get(Calendar.YEAR)
        val period = month.get(Calendar.MONTH) + 1
        // 10 % of the turnover and the service charge.
        val estimate = reports.calculateTaxStimulus(1, nopd, year, period, BigDecimal(5_000_000), BigDecimal(500_000)) as Success
        // The expected 550,000 is 10 % of 5,000,000 plus 500,000, that is 10 % of 5,500,000.
        assertEquals(550_000.0, estimate.data.jumlahKetetapan!!, 0.001)

        val rekap = TaxAttachmentDomainDao().apply { kodeJenisLampiran = "REKAP" }
        // One lambda sent three times: before the upload, after it, and once more for the same
        // period. The list holds the rekap object itself, so setting its server file name later
        // changes what the next send carries.
        val send = suspend { reports.updateWelreTixReport(0, 1, 7, "", year, "" + period, detail, BigDecimal(5_000_000), BigDecimal(500_000), arrayListOf(rekap)) }
        // The required monthly summary must be uploaded first.
        assertEquals("Dokumen wajib belum lengkap: Rekap omzet bulanan", (send() as Failure).httpError.throwable.message)
        val file = File.createTempFile("rekap", ".xlsx").apply { writeText("omzet") }
        // Uploads the temp file as the REKAP document. The returned name is what lets the next
        // send pass.
        rekap.serverFileName = (reports.getReferenceCode(1, file.path, "REKAP") as Success).data
        assertTrue((send() as Success).data.ticketId!! > 0)
        // The call named cancelRequest returns the object's report history. Its entry for this
        // year and period must carry status 0 after the send.
        val history = (reports.cancelRequest(1, nopd) as Success).data
        assertEquals(0, history.first { it.tahun == year && it.periode == period }.status)
        // The same period sent a second time is refused, so a month is reported only once.
        assertEquals("Masa pajak ini sudah dilaporkan", (send() as Failure).httpError.throwable.message)
    }

    @Test
    fun aPbbServiceRequestNeedsAKnownServiceAndAnApplicant() = runBlocking {
        assertEquals(listOf("01", "02", "05"), (reports.listServiceTypes(1, 0) as Success).data.map { it.kodeJenisPelayanan })
        val decisions = (reports.listDecisionTypes(1, 0, "02") as Success).data
        // Decision types of service "02"; index 1, "03", is the one the request takes and the
        // stored request shows.
        assertEquals(listOf("02", "03"), decisions.map { it.kodeJenisKeputusan })

        val request = PbbRequestServiceDomainDao().apply {
            detail = PbbRequestServiceDetailDomainDao(kodeJenisPelayanan = "02", nomorUrut = "0001")
            kodeJenisKeputusan = decisions[1].kodeJenisKeputusan
        }
        val send = suspend { reports.submitPbbRequest(0, 1, 10, "", 0, "", request) }
        assertEquals("Nama pemohon wajib diisi", (send() as Failure).httpError.throwable.message)
        request.namaPemohon = "Wajib Pajak"
        assertTrue((send() as Success).data)
        // The id comes from the request the stub stored, and it is used to read the request back
        // through the repository.
        val id = BackendServer.area(TaxPbbEndpoints::class.java).requests.single()["id"].asInt
        val stored = (reports.getPbbRequestService(1, id) as Success).data
        assertEquals("Wajib Pajak", stored.namaPemohon)
        assertEquals("03", stored.kodeJenisKeputusan)
        assertEquals("0001", stored.detail.nomorUrut)
    }
}
