/*
 * Runs the inquiry repository against a local stub backend under Robolectric. Each test starts the
 * server, stores its address and a session token in the preferences, and builds the repository
 * over a Gson Retrofit client; each test ends by stopping the server. The first test follows one
 * bill from listing to lookup to invoice. The second checks that unknown numbers and a wrong area
 * give empty lists, and that an unknown bill number gives a Failure.
 */
package com.valdevel.feature_tax_object

import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.tax.api.RenvaNiaApi
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import impl.InquiryRepositoryImpl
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

/** Bill inquiry by number: the unpaid bills with totals from their items, one bill, its invoice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaxObjectsTest.App::class)
class TaxBillsTest {
    private lateinit var bills: InquiryRepositoryImpl

    @Before
    fun setUp() {
        BackendServer.start()
        PreferenceStore.putString("URL_TARGET_FENDADOR_API", BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        // Built after the preferences are written, with the stub server's address as the base URL.
        val retrofit = Retrofit.Builder().baseUrl(BackendServer.url).addConverterFactory(GsonConverterFactory.create()).build()
        bills = InquiryRepositoryImpl(retrofit.create(RenvaNiaApi::class.java))
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun aNopGivesItsUnpaidBillWithItsTotalAndAnInvoiceForIt() = runBlocking {
        // PBB (type 1) in area 1: the 2024 bill is paid, so only 2025 is listed.
        val list = (bills.listInquiries(1, 1, "320100000000000001") as Success<List<InquiryDomainDao>>).data
        assertEquals(listOf("2025"), list.map { it.tahunPajak })
        val bill = list.single()
        assertEquals(158_500L, bill.totalTagihan!!.toLong()) // principal 150.000 + fine 6.000 + charge 2.500
        // Looks the bill up again by its nomorTagihan to check the status the server reports for
        // it.
        val again = (bills.getInquiry(1, "1", bill.nomorTagihan!!) as Success<InquiryDomainDao>).data
        assertEquals("BELUM LUNAS", again.statusTagihan)
        val invoice = (bills.saveInvoice(1, bill, 11) as Success).data
        assertEquals(158_500L, invoice.totalTagihan!!.toLong())
    }

    @Test
    fun unknownNumbersFindNothing() = runBlocking {
        assertTrue((bills.listInquiries(1, 1, "999999999999999999") as Success<List<InquiryDomainDao>>).data.isEmpty())
        // Unlike an unknown NOP, which gives an empty Success, an unknown bill number comes back
        // as a Failure carrying the server's message.
        assertEquals("Data tidak ditemukan", (bills.getInquiry(1, "1", "0000") as Failure).httpError.throwable.message)
        // A bill of another area is not found either.
        assertTrue((bills.listInquiries(1, 2, "320100000000000001") as Success<List<InquiryDomainDao>>).data.isEmpty())
    }
}
