/*
 * Exercises the tax-object view models and repositories directly against the stub backend, without
 * any screen. setUp starts the server and points the app's API URL at it, stores a session and the
 * selected area, and then builds the repositories on a Gson Retrofit aimed at the same server.
 * Each coroutine object is run by invoking it inside runBlocking, and settled drains the main
 * looper before reading the LiveData it filled. One test runs the whole path from search, through
 * the access request with its files, to verification and the "my objects" list. The other checks
 * that the server's refusal messages and a missing session come back as failures.
 */
package com.valdevel.feature_tax_object

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import altator.CallAttachmentCoroutine
import altator.SendDataCoroutine
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.tax.api.DranoZoApi
import app.tax.api.WelreTixApi
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import app.welretix.solmedor.CheckVerifDranoZoCoroutine
import app.welretix.solmedor.SearchSolmeDorCoroutine
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.CheckVerifSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.management.ManagementSolmeDorViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import impl.NonPbbRepositoryImpl
import impl.TaxObjectRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import welretix.runSearchData
import java.io.File

/** A signed-in taxpayer of area 1 finds a tax object, asks to report for it, and sees it verified. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaxObjectsTest.App::class)
class TaxObjectsTest {
    class App : ValdevelApp()

    private val email = "wp@example.com"
    /**
     * Both repositories are rebuilt in setUp before every test, so no state carries between tests.
     */
    private lateinit var objects: TaxObjectRepositoryImpl
    private lateinit var reports: NonPbbRepositoryImpl

    @Before
    fun setUp() {
        BackendServer.start()
        // Points the app's API URL at the stub server before any repository is built.
        PreferenceStore.putString("URL_TARGET_FENDADOR_API", BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        // Area 1 is stored as JSON, with the same fields the screen tests pass to
        // LocalGovtDomainDao.
        PreferenceStore.putString("SELECTED_AREA", """{"id":1,"kabupatenKotaId":1,"name":"Kota Satu"}""")
        val retrofit = Retrofit.Builder().baseUrl(BackendServer.url).addConverterFactory(GsonConverterFactory.create()).build()
        objects = TaxObjectRepositoryImpl(retrofit.create(WelreTixApi::class.java))
        // The report repository gets three services built on the same Retrofit, one of them
        // wrapped in a draft data source.
        reports = NonPbbRepositoryImpl(retrofit.create(DranoZoApi::class.java), retrofit.create(app.network.service.GarrodorService::class.java),
            app.domain.draft.DomainDataSourceImpl(retrofit.create(app.domain.draft.FavoriteService::class.java)))
    }

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Results are posted to the main looper, so it is idled first; value!! throws if nothing was
     * posted.
     */
    private fun <T> LiveData<T>.settled(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return value!!
    }

    @Test
    fun searchAskAccessAndSeeTheObjectVerified() = runBlocking {
        val search = SearchSolmeDorViewModel(objects, reports)
        SearchSolmeDorCoroutine("rumah makan", search, 1, "verify")()
        // Only active objects (the closed "Rumah Makan Lama" is left out), sorted by identity.
        val found = (search.searchSolmeDorState.settled() as SuccessResult<List<WelreTixDomainDao>>).value
        assertEquals(listOf("3201000000000001"), found.map { it.identitasObjekPajak })

        CheckVerifDranoZoCoroutine(search, "3201000000000001")()
        // Before the request the status is false: the object has not been asked for yet.
        assertFalse((search.checkVerifSolmeDorState.settled() as SuccessResult<CheckVerifSolmeDorDomainDao>).value.status)

        val request = VerificationDranoZoViewModel(SavedStateHandle(), reports)
        CallAttachmentCoroutine(request, 1)()
        // The missing names follow the attachment order, and paths are set by the same indices, 0
        // and 1.
        assertEquals(listOf("KTP pemilik", "Surat izin usaha"), request.missingFileNames())
        val ktp = File.createTempFile("ktp", ".jpg").apply { writeText("ktp") }
        val permit = File.createTempFile("izin", ".pdf").apply { writeText("izin") }
        request.updateAttachmentPath(0, ktp.path)
        request.updateAttachmentPath(1, permit.path)
        assertTrue(request.missingFileNames().isEmpty())
        SendDataCoroutine(request, 1, "3201000000000001")()
        assertTrue((request.sendDataResult.settled() as SuccessResult<Boolean>).value)
        val server = BackendServer.area(TaxEndpoints::class.java)
        // The server files the two uploads under "KTP" and "IZIN", read from the single access
        // record.
        assertEquals(setOf("KTP", "IZIN"), server.accesses.single().files.keys.toSet())

        // Asked but not verified yet: registered, no message; then verified by the tax office.
        CheckVerifDranoZoCoroutine(search, "3201000000000001")()
        val pending = (search.checkVerifSolmeDorState.settled() as SuccessResult<CheckVerifSolmeDorDomainDao>).value
        // After the request the status turns true while the message stays empty. Only after
        // server.verify does the message become the verified text.
        assertTrue(pending.status)
        assertEquals("", pending.message)
        server.verify(email, "3201000000000001")
        CheckVerifDranoZoCoroutine(search, "3201000000000001")()
        val verified = (search.checkVerifSolmeDorState.settled() as SuccessResult<CheckVerifSolmeDorDomainDao>).value
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.op_has_been_verified), verified.message)

        // My tax objects: the object, verified, and filtered by the search text.
        val mine = ManagementSolmeDorViewModel(objects)
        mine.runSearchData(false, "sederhana")
        val listed = (mine.resultState.settled() as SuccessResult<List<WelreTixDomainDao>>).value
        // The seeded object is listed as verified. The "hotel" search returns nothing because the
        // list is filtered by the text.
        assertEquals(listOf(1), listed.map { it.verificationStatus })
        mine.runSearchData(false, "hotel")
        assertTrue((mine.resultState.settled() as SuccessResult<List<WelreTixDomainDao>>).value.isEmpty())
    }

    @Test
    fun refusalsComeBackWithTheServersMessage() = runBlocking {
        // Only a verified owner may add an admin.
        reports.sendData(1, "3201000000000002")
        val refused = reports.getUserReport("3201000000000002", "admin@example.com") as Failure
        // The server's refusal text reaches the caller as the throwable's message.
        assertEquals("Anda tidak memiliki akses ke objek pajak ini", refused.httpError.throwable.message)
        // An object already managed by someone else cannot be asked for again.
        PreferenceStore.putString("USER_TOKEN", Sessions.open("other@example.com"))
        val taken = reports.sendData(1, "3201000000000002") as Failure
        assertEquals("Objek pajak sudah dikelola pengguna lain", taken.httpError.throwable.message)
        // Without a session the search fails (401) and the screen gets an error.
        PreferenceStore.remove("USER_TOKEN")
        val search = SearchSolmeDorViewModel(objects, reports)
        SearchSolmeDorCoroutine("hotel", search, 1, "verify")()
        assertTrue(search.searchSolmeDorState.settled() is ErrorResult)
    }
}
