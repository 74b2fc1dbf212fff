/*
 * Tests the detail screen of a non-PBB tax object that the signed-in user owns (SolmeDorFragment).
 * openDetail starts area 1 with the NON_PBB_BILL module and signs in. It grants the user verified
 * access on the stub server and then runs the caller's seed. Only after that does it open the
 * screen by NOPD and wait for the month rows and the add-admin button. One test adds an admin,
 * checks email validation, and removes the admin through the confirm dialog. The other seeds
 * reports and a bill, then checks the month statuses, the bill opened from a billed month, and the
 * messages shown when months are tapped for reporting.
 */
package com.valdevel.feature_tax_object

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.ApplicationModuleDomainDao
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentWelreTixBinding
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.util.Calendar

/** The detail of a tax object the user owns, opened by its deep link behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxObjectDetailTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"
    /**
     * Used both as the id that opens the screen and as the prefix of the seeded bill number.
     */
    private val nopd = "3201000000000001"

    /**
     * months is the number of history rows to wait for, 3 by default. seed runs after access is
     * granted and before the screen opens, so the seeded data is there on the first load.
     */
    private fun openDetail(months: Int = 3, seed: (TaxEndpoints) -> Unit = {}): Pair<SolmeDorFragment, FragmentWelreTixBinding> {
        val area = LocalGovtDomainDao(1, 1, "Kota Satu", listOf(ApplicationModuleDomainDao("NON_PBB_BILL")))
        val activity = HomeUtilsTestSupport.start(area)
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        // The later single { !it.owner } only finds the new admin if this entry is counted as the
        // owner.
        BackendServer.area(TaxEndpoints::class.java).accesses += TaxEndpoints.Access(90, 1, email, verified = true)
        seed(BackendServer.area(TaxEndpoints::class.java))
        val screen = activity.open(R.string.feature_tax_object_detail_welretix_non_pbb, nopd) as SolmeDorFragment
        val view = FragmentWelreTixBinding.bind(screen.requireView())
        // Both conditions are checked in one wait, so the test goes on only once the months and
        // the admin controls are both ready.
        waitUntil("the object, its months and its admins") {
            view.rvHistory.adapter!!.itemCount == months && view.btnAddAdmin.visibility == android.view.View.VISIBLE
        }
        return screen to view
    }

    @Test
    fun theOwnerSeesTheObjectAndItsMonthsAndAddsThenRemovesAnAdmin() {
        val (screen, view) = openDetail()
        assertEquals("Rumah Makan Sederhana", view.layoutWelreTix.tvWelreTixName.text.toString())
        // The object's unpaid bill, billed to its NPWPD and naming the object's NOPD, is listed with the proofs button.
        waitUntil("the object's bill") { view.rvInquiry.visibility == android.view.View.VISIBLE }
        assertEquals(1, view.rvInquiry.adapter!!.itemCount)
        assertEquals(android.view.View.VISIBLE, view.btnDownload.visibility)

        // A wrong address is refused on the field; a right one makes the user an admin.
        view.btnAddAdmin.performClick()
        // "admin" has no domain part, so it gets the format error and nothing is sent.
        view.etAdminEmail.setText("admin")
        view.btnSubmitAdmin.performClick()
        assertEquals(screen.getString(R.string.wrong_format_email), view.etAdminEmail.error)
        view.etAdminEmail.setText("admin@example.com")
        view.btnSubmitAdmin.performClick()
        val server = BackendServer.area(TaxEndpoints::class.java)
        // A row in the list alone does not prove the server side, so the server's non-owner access
        // is checked next.
        waitUntil("the new admin listed") { view.rvAdmin.adapter!!.itemCount == 1 }
        val admin = server.accesses.single { !it.owner }
        assertEquals("admin@example.com", admin.email)

        // Removing asks first, then the server drops the admin.
        screen.confirmDeleteAdmin(screen.solmeDorViewModel.userReportList.single())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the admin removed") { server.accesses.none { !it.owner } }
        waitUntil("the success sheet") {
            (screen.requireActivity() as BaseAppActivity).binding.tvBottomSheetTitle.text.toString() ==
                screen.getString(R.string.remove_admin_success)
        }
    }

    @Test
    fun theMonthsComeFromTheServerOnlyLastMonthCanStillBeReportedAndABilledSeptemberOpensItsBill() {
        // Two months before today. Calendar rolls the year back when needed, so in February it
        // lands on December of the previous year.
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, -2) }
        // Two months ago was reported and waits for the tax office; three months ago was never reported.
        // Last year's September was billed by the tax office: its bill is numbered NOPD + year + "09".
        val lastYear = month.get(Calendar.YEAR) - 1
        // Four rows are expected here instead of the default three.
        val (screen, view) = openDetail(4) {
            // Calendar.MONTH counts from 0, so 1 is added to get the month number the server
            // stores.
            it.reports += TaxEndpoints.Report(1, 1, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, 0)
            it.reports += TaxEndpoints.Report(2, 1, lastYear, 9, 4)
            // The bill number is NOPD, then year, then "09". Its amounts 500_000, 10_000 and 2_500
            // add up to the total checked below.
            it.bills += TaxEndpoints.Bill(1, 2, "$nopd${lastYear}09", "P00000001", "Rumah Makan Sederhana", "Pajak Restoran",
                lastYear, 9, 500_000, 10_000, 2_500, noOp = nopd)
        }
        val months = screen.solmeDorViewModel.reportList
        // The 0 and 4 are the last arguments of the two seeded reports; the 1s belong to months
        // with nothing seeded.
        assertEquals(listOf(1, 0, 1, 4), months.map { it.status })
        val sheet = (screen.requireActivity() as BaseAppActivity).binding

        // A tap on the billed September opens its bill's payment detail.
        waitUntil("the object's bills") { view.rvInquiry.adapter!!.itemCount == 2 }
        // Position 3 is the last row, the billed September.
        view.rvHistory.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil("the payment detail") { screen.requireActivity().findViewById<android.view.View>(R.id.paymentDetail) != null }
        // Collects the text of each child row of the payment detail so the checks can search them
        // as strings.
        val rows = screen.requireActivity().requireViewById<android.view.ViewGroup>(R.id.paymentDetail)
            .let { detail -> (0 until detail.childCount).map { (detail.getChildAt(it) as android.widget.TextView).text.toString() } }
        assertTrue(rows.contains(screen.getString(R.string.tax_bill_number) + ": $nopd${lastYear}09"))
        // 500_000 + 10_000 + 2_500 = 512_500, shown as "Rp 512.500".
        assertTrue(rows.contains(screen.getString(R.string.tax_total) + ": Rp 512.500"))

        // months[2] is the never-reported month, which is refused as out of date; months[1] waits
        // for verification and gets that message instead.
        screen.onReportReceived(months[2])
        assertEquals(screen.getString(R.string.lapor_sptpd_out_of_date), sheet.tvBottomSheetDetail.text.toString())
        screen.onReportReceived(months[1])
        assertEquals(screen.getString(R.string.report_sptpd_verification_process_on_smartgov_this_period), sheet.tvBottomSheetDetail.text.toString())
    }
}
