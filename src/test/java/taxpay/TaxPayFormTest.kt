/*
 * Tests the pay-by-form screen in its non-PBB and PBB modes against the in-memory backend. start()
 * adds Kota Satu to the backend's local governments and replaces the favourites API in Koin with a
 * dynamic proxy. The proxy records the arguments of each addAllaTo call in favourites, so a test
 * can check what the screen saved. The main test first clicks with no period chosen, then picks
 * last month from the dialog and reads the total from the payment detail, using a matching bill
 * added on the server beforehand. The PBB test checks that a tax number one digit short is refused
 * and that no payment detail is shown.
 */
package taxpay

import allato.AllaToApi
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dispatch.PreferenceStore
import app.filter.Success
import app.res.DateUtils
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.R
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import stubs.server.BackendServer
import stubs.server.HomeUtilsEndpoints
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.lang.reflect.Proxy
import java.util.Calendar

/** A taxpayer pays by form: the NPWPD and a picked period give the bill, kept as a favourite, then its payment detail. */
@RunWith(RobolectricTestRunner::class)
class TaxPayFormTest {
    /**
     * Argument lists of each addAllaTo call in call order, each without its last argument; the
     * proxy from start() fills it.
     */
    private val favourites = ArrayList<List<Any?>>()

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun start() = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu")).also {
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
        // Kota Satu is added with id 9, kabupatenKotaId 1 and an empty applicationModules list.
        BackendServer.area(HomeUtilsEndpoints::class.java).localGovernments +=
            linkedMapOf<String, Any?>("id" to 9, "kabupatenKotaId" to 1, "name" to "Kota Satu", "applicationModules" to emptyList<Any>())
        // loadKoinModules adds to the Koin context that is already running; being a factory, it
        // yields a new proxy at each injection.
        loadKoinModules(module {
            factory {
                // Any method other than addAllaTo fails the check with IllegalStateException; for
                // addAllaTo the arguments are recorded without the last one, and Success(true) is
                // returned as the result.
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AllaToApi::class.java)) { _, method, args ->
                    check(method.name == "addAllaTo")
                    favourites += args.dropLast(1)
                    Success(true)
                } as AllaToApi
            }
        })
    }

    @Test
    fun anNpwpdAndAPickedPeriodGiveTheBillsPaymentDetail() {
        val activity = start()
        // Last month, the period that the picker's first entry is expected to give; Calendar.add
        // rolls the year back too, so in January it gives December of the year before.
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val period = DateUtils.format(month.timeInMillis, "yyyyMM")
        // The bill number is the NPWPD followed by the period as yyyyMM; the asserted total
        // 802.500 is this bill's 800_000 plus its 2_500.
        BackendServer.area(TaxEndpoints::class.java).bills += TaxEndpoints.Bill(
            1, 2, "P00000001$period", "P00000001", "Rumah Makan Sederhana", "Pajak Restoran",
            month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 800_000, 0, 2_500, noOp = "3201000000000001",
        )
        // The screen shows a dialog when it opens, and it is dismissed before the fields are used.
        val view = activity.open(R.string.feature_tax_payment_tax_payment, "Kota_Satu", 1, "Bayar Pajak", "NON_PBB_BILL", false).requireView()
        (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()
        val button = view.requireViewById<View>(R.id.btnInquiry)
        val npwpd = view.requireViewById<EditText>(R.id.npwpdField)
        // A partial NPWPD with no period chosen, so the click should only flag the period field.
        npwpd.setText("P0000")
        button.performClick()
        // no period yet: nothing is asked
        assertEquals(activity.getString(R.string.mandatory), view.requireViewById<TextView>(R.id.periodField).error.toString())

        npwpd.setText("P00000001")
        // Clicking the period field opens a list dialog; item 0 is expected to be last month,
        // displayed as MM/yyyy.
        view.requireViewById<View>(R.id.periodField).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 0, 0L)
        assertEquals(DateUtils.format(month.timeInMillis, "MM/yyyy"), view.requireViewById<TextView>(R.id.periodField).text.toString())
        button.performClick()
        // The presence of the QRIS button marks that the payment detail has loaded after the
        // inquiry answers.
        waitUntil("the payment detail") { activity.findViewById<View>(R.id.btnPayQris) != null }
        // The total line is found among the detail's children by its tax_total label, and the text
        // after ": " is compared; every child is cast to TextView, so a child of another type
        // fails the test.
        assertEquals("Rp 802.500", activity.findViewById<View>(R.id.paymentDetail)!!.let { detail ->
            (0 until (detail as android.view.ViewGroup).childCount).map { (detail.getChildAt(it) as TextView).text.toString() }
                .first { it.startsWith(activity.getString(R.string.tax_total)) }.substringAfter(": ")
        })
        // Exactly one favourite was saved, and these are its first four recorded arguments, the
        // last one the string "2".
        assertEquals(listOf("P00000001", "Kota Satu", 1, "2"), favourites.single().take(4))
    }

    @Test
    fun aShortNopAsksNothing() {
        val activity = start()
        val view = activity.open(R.string.feature_tax_payment_tax_payment, "Kota_Satu", 1, "PBB", "PBB_BILL", false).requireView()
        val nop = view.requireViewById<EditText>(R.id.noticeField)
        // 17 digits, one short of the 18 that the must_contain_digit message requires.
        nop.setText("32010000000000000")
        view.requireViewById<View>(R.id.btnInquiry).performClick()
        assertEquals(activity.getString(R.string.must_contain_digit, activity.getString(R.string.tax_number), "18"), nop.error.toString())
        // No payment detail view means that no inquiry result reached the screen.
        assertNull(activity.findViewById<View>(R.id.paymentDetail))
    }
}
