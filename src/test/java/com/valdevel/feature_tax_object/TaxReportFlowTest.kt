package com.valdevel.feature_tax_object

import android.Manifest
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.dispatch.PreferenceStore
import com.valdevel.core.utils.ApplicationModuleDomainDao
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_tax_object.databinding.FragmentDranoZoBinding
import com.valdevel.feature_tax_object.databinding.FragmentVerificationDranoZoBinding
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment
import config.AppConstants
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackendServer
import stubs.server.FavoriteEndpoints
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import stubs.server.TaxReportEndpoints
import java.io.File
import java.math.BigDecimal
import java.time.Duration

/** The monthly self-report (SPTPD), opened by its deep links behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxReportFlowTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"
    private val nopd = "3201000000000001"

    /** A taxpayer of area 1 (the server estimates the tax there) whose access to [nopd] is verified. */
    private fun start(): AppActivity {
        val area = LocalGovtDomainDao(1, 1, "Kota Satu", listOf(ApplicationModuleDomainDao(AppConstants.FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION)))
        val activity = HomeUtilsTestSupport.start(area)
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        val tax = BackendServer.area(TaxEndpoints::class.java)
        tax.accesses += TaxEndpoints.Access(1, tax.objects.first { it.identitasObjekPajak == nopd }.id, email, verified = true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        return activity
    }

    /** The report screen opened by [route] with its arguments, and its views. */
    private fun AppActivity.openReport(route: Int, vararg args: Any): Pair<DranoZoFragment, FragmentDranoZoBinding> {
        val screen = open(route, *args) as DranoZoFragment
        return screen to FragmentDranoZoBinding.bind(screen.requireView())
    }

    /**
     * Loads the user's objects (the refresh icon), picks [nopd] and types the turnover. A link that names the object
     * (the only case with [documents] to send) has it picked by the screen.
     */
    private fun fill(screen: DranoZoFragment, form: FragmentDranoZoBinding, documents: Int) {
        form.ivRefreshOp.performClick()
        waitUntil("the objects and the report's documents") { form.etNopdReportSolmeDor.adapter != null && form.rvDocument.adapter!!.itemCount == documents }
        // Else a tap on the dropdown's first row.
        val field = form.etNopdReportSolmeDor
        if (documents == 0) field.onItemClickListener.onItemClick(ListView(field.context).apply { adapter = field.adapter }, null, 0, 0)
        waitUntil("the object's detail") { form.llTaxEstimation.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.nopd) + ": " + nopd, form.welreTixLayout.tvNpwpd.text.toString())
        // Touching the field closes the NOPD guide; then the turnover is typed.
        form.etTotalIncome.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        form.etTotalIncome.setText("5000000")
        // 10 % of the turnover, computed by the server once typing has stopped.
        waitUntil("the estimate") { form.tvTaxEstimation.text.toString() == "Rp 500.000,00" }
    }

    @Test
    fun aMonthIsEstimatedDocumentedAndSentThenItsRequestOpens() {
        val activity = start()
        val (screen, form) = activity.openReport(R.string.feature_tax_services_tax_report_send_nopd, 7, nopd)
        fill(screen, form, 2)

        // The required summary is missing: the field names it and nothing is sent.
        form.cbTermService.isChecked = true
        form.btnReport.performClick()
        assertEquals(screen.getString(R.string.mandatory) + " Rekap omzet bulanan", form.tvDocument.error)
        val report = BackendServer.area(TaxReportEndpoints::class.java)
        assertTrue(report.sent.isEmpty())

        // The row's pick button, then the file the camera or picker hands back.
        screen.onNopdSelected(0, null)
        screen.onFileSelected(File.createTempFile("rekap", ".xlsx").apply { writeText("omzet") }.path)
        HomeUtilsTestSupport.idle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        form.btnReport.performClick()
        waitUntil("the request's detail") { activity.screen() is DetailMyRequestFragment }

        val sent = report.sent.single()
        assertEquals(0, sent.omzet.compareTo(BigDecimal(5_000_000)))
        assertEquals(listOf("REKAP"), sent.files.keys.toList())
        val ticket = BackendServer.area(GarrodorEndpoints::class.java).tickets.single()
        assertEquals(email, ticket.owner)
        assertEquals(listOf(sent.files["REKAP"]), ticket.files.values.toList())
        // The sent report leaves its favourite: the object, its area and the report's service.
        val favorites = BackendServer.area(FavoriteEndpoints::class.java).favorites
        waitUntil("the favourite") { favorites.isNotEmpty() }
        val favorite = favorites.single()
        assertEquals(listOf("Rumah Makan Sederhana", nopd, "1", "7"), listOf(favorite.name, favorite.parentCode, "" + favorite.level, "" + favorite.parentLevel))
    }

    /** Sends the filled form; the server refuses it with [message], which the sheet shows. */
    private fun send(activity: AppActivity, form: FragmentDranoZoBinding, message: String): databinding.ActivityMainBinding {
        form.cbTermService.isChecked = true
        form.btnReport.performClick()
        val sheet = (activity as com.valdevel.component_base_feature.BaseAppActivity).binding
        waitUntil("the refusal") { sheet.tvBottomSheetDetail.text.toString() == message }
        assertTrue(BackendServer.area(TaxReportEndpoints::class.java).sent.isEmpty())
        return sheet
    }

    @Test
    fun aReportOfAnObjectNotYetVerifiedOffersTheVerification() {
        val activity = start()
        BackendServer.area(TaxEndpoints::class.java).accesses.single().verified = false
        val (screen, form) = activity.openReport(R.string.feature_tax_services_tax_report, 7, false)
        form.ivRefreshOp.performClick()
        waitUntil("the objects") { form.etNopdReportSolmeDor.adapter != null }
        val field = form.etNopdReportSolmeDor
        field.onItemClickListener.onItemClick(ListView(field.context).apply { adapter = field.adapter }, null, 0, 0)
        form.etTotalIncome.setText("5000000")
        val sheet = send(activity, form, "Objek pajak belum terverifikasi")
        sheet.tvBottomSheetTextActionPositive.performClick()
        HomeUtilsTestSupport.idle()
        // The verification request of the object, in the screen's area.
        val verification = activity.screen() as VerificationDranoZoFragment
        assertEquals(nopd, FragmentVerificationDranoZoBinding.bind(verification.requireView()).etNopd.text.toString())
        assertEquals(1, verification.requireArguments().getInt(activity.getString(R.string.pass_id)))
    }

    @Test
    fun aReportOfAnObjectAnotherUserNowOwnsLeaves() {
        val activity = start()
        val (screen, form) = activity.openReport(R.string.feature_tax_services_tax_report, 7, false)
        fill(screen, form, 0)
        val tax = BackendServer.area(TaxEndpoints::class.java)
        tax.accesses.clear()
        tax.accesses += TaxEndpoints.Access(2, tax.objects.first { it.identitasObjekPajak == nopd }.id, "owner@example.com", verified = true)
        val sheet = send(activity, form, "Anda tidak memiliki akses ke objek pajak ini")
        // Its button leaves (the screen's exit, which asks about a draft first).
        sheet.tvBottomSheetTextActionPositive.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        HomeUtilsTestSupport.idle()
        assertTrue(activity.screen() !is DranoZoFragment)
    }

    @Test
    fun aDraftIsSavedReopenedAndDeleted() {
        val activity = start()
        val (screen, form) = activity.openReport(R.string.feature_tax_services_tax_report, 7, false)
        fill(screen, form, 0)

        // Leaving asks whether to keep a draft, which the user's drafts on the server then hold.
        screen.navigateUp()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the draft") { drafts().isNotEmpty() }
        val id = drafts().single().id

        // The saved drafts are listed by another area's screen, which hands the draft's id on.
        activity.open(R.string.feature_tax_services_tax_report, 7, false)
        activity.nav().navigate(R.id.dranoZoFragment, bundleOf(activity.getString(R.string.pass_id) to 7, activity.getString(R.string.pass_draft_id) to id))
        HomeUtilsTestSupport.idle()
        val draft = activity.screen() as DranoZoFragment
        val reopened = FragmentDranoZoBinding.bind(draft.requireView())
        waitUntil("the draft's object") { reopened.welreTixLayout.tvNpwpd.text.endsWith(nopd) }
        assertEquals("5000000", reopened.etTotalIncome.text.toString())

        draft.onOptionsItemSelected(RoboMenuItem().apply { title = draft.getString(R.string.delete) })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting removes it from the server's drafts (AllaToApi.removeAllaTo) and leaves the screen.
        waitUntil("the draft deleted") { drafts().isEmpty() && activity.screen() !== draft }
    }

    @Test
    fun anObjectNotYetVerifiedGetsNoRateAndBackLeaves() {
        val activity = start()
        BackendServer.area(TaxEndpoints::class.java).accesses.single().verified = false
        val (screen, form) = activity.openReport(R.string.feature_tax_services_tax_report_send_nopd, 7, nopd)
        // The linked object is picked once the list has arrived; the server refuses its detail: no rate, a failure
        // sheet, and leaving needs no draft question.
        form.ivRefreshOp.performClick()
        val sheet = (activity as com.valdevel.component_base_feature.BaseAppActivity).binding
        waitUntil("the refusal") { sheet.tvBottomSheetDetail.text.toString() == screen.getString(R.string.get_tax_rates_failed) }
        assertEquals(View.GONE, form.llTaxEstimation.visibility)
        form.etTotalIncome.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        screen.onSheetHidden()
        HomeUtilsTestSupport.idle()
        assertTrue(activity.screen() !is DranoZoFragment)
        assertTrue(BackendServer.area(TaxReportEndpoints::class.java).sent.isEmpty())
    }

    private fun drafts() = BackendServer.area(FavoriteEndpoints::class.java).drafts
}
