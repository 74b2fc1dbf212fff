/*
 * Tests the tax payment inquiry screen in its PBB and non-PBB modes. Each test starts a session,
 * opens the inquiry route, enters or picks a tax number and presses search. It then waits for
 * views that appear only once the backend answers: the bill list with its total, a paid-off status
 * view, or the e-SPPT dialog. Some tests seed bills, accesses and reports on the backend first, so
 * the screen takes its paid-off path. The last test checks the NIK validation and the
 * DownloadManager request that a valid NIK produces.
 */
package taxpay

import android.app.DownloadManager
import android.view.View
import android.widget.EditText
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.res.DateUtils
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.payment.qris.bjb.BankBJBInvoiceFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.util.Calendar

/** A taxpayer looks up the PBB or non-PBB bills of a tax number, then pays one; a number without bills shows it paid off. */
@RunWith(RobolectricTestRunner::class)
class TaxPayInquiryTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * The session token is stored before any screen opens, so the search calls carry a session.
     */
    private fun start() = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu")).also {
        PreferenceStore.putString("USER_TOKEN", Sessions.open("wp@example.com"))
    }

    /**
     * Sets the search field's text directly, with no typing events, then clicks search.
     */
    private fun search(view: View, number: String) {
        view.requireViewById<TextView>(R.id.etSearch).text = number
        view.requireViewById<View>(R.id.btnSearch).performClick()
    }

    @Test
    fun aNumbersBillsGiveThePaymentDetailWhoseQrisButtonOpensTheBank() {
        val activity = start()
        val view = activity.open(R.string.feature_tax_payment_tax_payment_inquiry, 1, 0, "PBB").requireView()
        search(view, "320100000000000001")
        val bills = view.requireViewById<RecyclerView>(R.id.rvBill)
        // Both conditions must hold: the list has been made visible and it holds exactly one row,
        // for the single bill expected for this number.
        waitUntil("the bills") { bills.visibility == View.VISIBLE && bills.childCount == 1 }
        // the bills' total without the service charge: 150.000 + 6.000 fine
        assertEquals("Rp  156.000", view.requireViewById<TextView>(R.id.tvTaxDetailTotalPayment).text.toString())
        // Tapping the bill row leads to the payment detail; in PBB mode its QRIS button opens bank
        // BJB's invoice screen.
        bills.getChildAt(0).performClick()
        waitUntil("the payment detail") { activity.findViewById<View>(R.id.btnPayQris) != null }
        activity.findViewById<View>(R.id.btnPayQris)!!.performClick()
        waitUntil("the bank's screen") { activity.screen() is BankBJBInvoiceFragment }
    }

    @Test
    fun aNumberWithoutBillsShowsThisYearsBillPaidOff() {
        // The bill number is the tax number followed by this year, so the seeded paid bill is the
        // one for the current year whenever the test runs.
        val year = DateUtils.format(System.currentTimeMillis(), "yyyy")
        val activity = start()
        // paid = true makes the seeded bill settled, so this number has no bill left to pay.
        BackendServer.area(TaxEndpoints::class.java).bills +=
            TaxEndpoints.Bill(1, 1, "320100000000000009$year", "320100000000000009", "Tanah Jl. Mawar 2", "PBB-P2", year.toInt(), null, 90_000, 0, 2_500, paid = true)
        val view = activity.open(R.string.feature_tax_payment_tax_payment_inquiry, 1, 0, "PBB").requireView()
        search(view, "320100000000000009")
        waitUntil("the paid-off view") { activity.findViewById<TextView>(R.id.paymentStatus) != null }
        assertEquals(activity.getString(R.string.tax_status_paid), activity.findViewById<TextView>(R.id.paymentStatus)!!.text.toString())
    }

    @Test
    fun aTaxObjectWithoutBillsWhoseLastMonthIsReportedShowsItPaidOff() {
        val activity = start()
        val tax = BackendServer.area(TaxEndpoints::class.java)
        // The first two active objects (statusObjekPajak 1) of area 1 from the seed data; at least
        // two must exist or objects[1] throws.
        val objects = tax.objects.filter { it.kabupatenKotaId == 1 && it.statusObjekPajak == 1 }.take(2)
        // Each gets a verified access for the session's email, with an access id of 100 plus the
        // object id.
        objects.forEach { tax.accesses += TaxEndpoints.Access(100 + it.id, it.id, "wp@example.com", verified = true) }
        // Only this object gets last month's report; the assertion after the click expects it to
        // be entry 0 of the search list.
        val hotel = objects[1]
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        // Report 900 is for last month, the month that Calendar.add gives with the year rolled
        // back in January; Calendar months count from 0, hence the +1.
        tax.reports += TaxEndpoints.Report(900, hotel.id, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 3)
        val view = activity.open(R.string.feature_tax_payment_tax_payment_inquiry, 2, 0, "NonPBB").requireView()
        val field = view.requireViewById<AutoCompleteTextView>(R.id.etSearch)
        // The verified objects by name (one entry a taxpayer's NPWPD), then the list's closing entry (area -1).
        waitUntil("the tax objects") { field.adapter?.count == 3 }
        // Calls the listener directly, as a tap on entry 0 would, with a null parent view.
        field.onItemClickListener.onItemClick(null, field, 0, 0L)
        assertEquals(hotel.nomorIdentitasWp, field.text.toString())
        view.requireViewById<View>(R.id.btnSearch).performClick()
        waitUntil("the paid-off view") { activity.findViewById<TextView>(R.id.paymentStatus) != null }
        assertEquals(activity.getString(R.string.tax_status_paid), activity.findViewById<TextView>(R.id.paymentStatus)!!.text.toString())
    }

    @Test
    fun aFoundBillsESpptDownloadsForAValidNik() {
        val activity = start()
        val view = activity.open(R.string.feature_tax_payment_tax_payment_inquiry, 1, 0, "PBB").requireView()
        search(view, "320100000000000001")
        waitUntil("the bills") { view.requireViewById<RecyclerView>(R.id.rvBill).childCount == 1 }
        view.requireViewById<View>(R.id.btnDownload).performClick()
        // Lets the main looper run so the dialog is showing before it is looked up.
        HomeUtilsTestSupport.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val nik = dialog.requireViewById<EditText>(R.id.etNik)
        // 12 digits fails the NIK check; the 16-digit value below passes it.
        nik.setText("320101010101")
        dialog.requireViewById<View>(R.id.btnDownload).performClick()
        assertEquals(activity.getString(R.string.nik_invalid), nik.error.toString())
        nik.setText("3201010101010001")
        dialog.requireViewById<View>(R.id.btnDownload).performClick()
        // The shadow of the system DownloadManager keeps the requests enqueued on it, by id.
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // Looks up ids 0 to 2 and requires exactly one request, so the test does not depend on
        // which id the request got.
        val request = (0L..2L).mapNotNull { downloads.getRequest(it) }.single()
        // The expected URL is the backend's base URL, the e-SPPT path with the object number and a
        // fixed year, and the NIK as a query parameter.
        assertEquals(BackendServer.url + "revenue/tax/pbb/esppt/320100000000000001/2025?nik=3201010101010001", shadowOf(request).uri.toString())
    }
}
