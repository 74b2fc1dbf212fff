package com.valdevel.feature_tax_object

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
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
import stubs.server.HomeUtilsEndpoints
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import stubs.server.TaxReportEndpoints
import java.math.BigDecimal
import java.time.Duration

/** The monthly self-report (SPTPD), opened by its deep links behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxReportFlowTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"
    private val nopd = "3201000000000001"

    /**
     * A taxpayer of area 1, Kota Satu (the server estimates the tax there, reports go with their documents), whose access
     * to [nopd] is verified; the report's service (7) is one of the area's services.
     */
    private fun start(
        modules: List<String> = listOf(AppConstants.FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION, app.constants.AppConstants.FEATURE_TOGGLE_NON_PBB),
    ): AppActivity {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(5, 1, "Kota Satu", modules.map(::ApplicationModuleDomainDao)))
        BackendServer.area(HomeUtilsEndpoints::class.java).localGovernments +=
            linkedMapOf("id" to 5, "kabupatenKotaId" to 1, "name" to "Kota Satu", "applicationModules" to modules.map { mapOf("code" to it) })
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        val tax = BackendServer.area(TaxEndpoints::class.java)
        tax.accesses += TaxEndpoints.Access(1, tax.objects.first { it.identitasObjekPajak == nopd }.id, email, verified = true)
        val services = BackendServer.area(GarrodorEndpoints::class.java).categories
        services += LinkedHashMap(services[0]).apply { put("id", 7); put("name", "Lapor SPTPD"); put("kabupatenKotaId", 1) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        return activity
    }

    /** The report opened by its route (the home's report menu), and its views once the user's objects and the area's documents show. */
    private fun AppActivity.openReport(): Pair<DranoZoFragment, FragmentDranoZoBinding> {
        val screen = open(R.string.feature_tax_services_tax_report, 7, false) as DranoZoFragment
        val form = FragmentDranoZoBinding.bind(screen.requireView())
        waitUntil("the objects and the report's documents") { form.etNopdReportSolmeDor.adapter != null && form.rvDocument.adapter!!.itemCount == 2 }
        return screen to form
    }

    /** A tap on the objects dropdown's first row: [nopd], the user's only verified object. */
    private fun pick(form: FragmentDranoZoBinding) {
        val field = form.etNopdReportSolmeDor
        field.onItemClickListener.onItemClick(ListView(field.context).apply { adapter = field.adapter }, null, 0, 0)
    }

    /** Picks [nopd] and types the turnover, which the server estimates. */
    private fun fill(screen: DranoZoFragment, form: FragmentDranoZoBinding) {
        pick(form)
        waitUntil("the object's detail") { form.llTaxEstimation.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.nopd) + ": " + nopd, form.welreTixLayout.tvNpwpd.text.toString())
        // Touching the field closes the turnover's guide; then the turnover is typed.
        form.etTotalIncome.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        form.etTotalIncome.setText("5000000")
        // 10 % of the turnover, computed by the server once typing has stopped.
        waitUntil("the estimate") { form.tvTaxEstimation.text.toString() == "Rp 500.000,00" }
    }

    @Test
    fun aTurnoverOfOnlyAMinusSignEstimatesNothingAndTheScreenStays() {
        val activity = start()
        val (screen, form) = activity.openReport()
        fill(screen, form)
        // The turnover is cleared and a lone "-" typed: once typing stops there is no amount to estimate.
        form.etTotalIncome.setText("")
        form.etTotalIncome.setText("-")
        waitUntil("the estimate cleared") { form.tvTaxEstimation.text.isEmpty() }
        assertTrue(activity.screen() === screen)
        assertEquals("-", form.etTotalIncome.text.toString())
        // A turnover typed after it is estimated again.
        form.etTotalIncome.setText("3000000")
        waitUntil("the new estimate") { form.tvTaxEstimation.text.toString() == "Rp 300.000,00" }
    }

    @Test
    fun aMonthIsEstimatedDocumentedAndSentThenItsRequestOpens() {
        val activity = start()
        val (screen, form) = activity.openReport()
        fill(screen, form)

        // The required summary is missing: the field names it and nothing is sent.
        form.cbTermService.isChecked = true
        form.btnReport.performClick()
        assertEquals(screen.getString(R.string.mandatory) + " Rekap omzet bulanan", form.tvDocument.error)
        val report = BackendServer.area(TaxReportEndpoints::class.java)
        assertTrue(report.sent.isEmpty())

        attachSummary(activity, form)
        form.btnReport.performClick()
        waitUntil("the request's detail") { activity.screen() is DetailMyRequestFragment }

        val sent = report.sent.single()
        assertEquals(0, sent.omzet.compareTo(BigDecimal(5_000_000)))
        assertEquals(listOf("REKAP"), sent.files.keys.toList())
        val ticket = BackendServer.area(GarrodorEndpoints::class.java).tickets.single()
        assertEquals(email, ticket.owner)
        assertEquals(listOf(sent.files["REKAP"]), ticket.files.values.toList())
        // The sent report leaves its favourite: the report, its area (name and id), the object and the report's service.
        val favorites = BackendServer.area(FavoriteEndpoints::class.java).favorites
        waitUntil("the favourite") { favorites.isNotEmpty() }
        val favorite = favorites.single()
        assertEquals(listOf("Kota Satu", nopd, "1", "7"), listOf(favorite.name, favorite.parentCode, "" + favorite.level, "" + favorite.parentLevel))
    }

    @Test
    fun withoutTheNonPbbModuleAMonthIsSentAsTheReportsUpdateThenItsRequestOpens() {
        // The area's government lacks the NON_PBB module: the report goes without its documents (PostDataNonPbjtCoroutine).
        val activity = start(listOf(AppConstants.FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION))
        val (screen, form) = activity.openReport()
        fill(screen, form)
        attachSummary(activity, form)
        form.cbTermService.isChecked = true
        form.btnReport.performClick()
        waitUntil("the request's detail") { activity.screen() is DetailMyRequestFragment }

        val sent = BackendServer.area(TaxReportEndpoints::class.java).sent.single()
        assertEquals(0, sent.omzet.compareTo(BigDecimal(5_000_000)))
        assertTrue(sent.files.isEmpty())
        assertEquals(email, BackendServer.area(GarrodorEndpoints::class.java).tickets.single().owner)
        val favorites = BackendServer.area(FavoriteEndpoints::class.java).favorites
        waitUntil("the favourite") { favorites.isNotEmpty() }
        val favorite = favorites.single()
        assertEquals(listOf("Kota Satu", nopd, "1", "7"), listOf(favorite.name, favorite.parentCode, "" + favorite.level, "" + favorite.parentLevel))
    }

    /** The summary row's pick button, then the file the picker hands back to the activity; the pick panel is closed. */
    private fun attachSummary(activity: AppActivity, form: FragmentDranoZoBinding) {
        form.rvDocument.getChildAt(0).findViewById<View>(R.id.btnAttachmentPick)!!.performClick()
        HomeUtilsTestSupport.idle()
        val panel = (activity as com.valdevel.component_base_feature.BaseAppActivity).binding
        panel.llPickMediaFile.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val picked = Uri.parse("content://documents/rekap.xlsx")
        shadowOf(activity.contentResolver).registerInputStream(picked, "omzet".byteInputStream())
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        HomeUtilsTestSupport.idle()
        panel.tvPickMediaClose.performClick()
        // the report button is enabled again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
    }

    /** Sends the filled form with its summary; the server refuses it with [message], which the sheet shows. */
    private fun send(activity: AppActivity, form: FragmentDranoZoBinding, message: String): databinding.ActivityMainBinding {
        attachSummary(activity, form)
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
        val (screen, form) = activity.openReport()
        fill(screen, form)
        // The tax office has since withdrawn the verification.
        BackendServer.area(TaxEndpoints::class.java).accesses.single().verified = false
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
        val (screen, form) = activity.openReport()
        fill(screen, form)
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
    fun aDraftIsSavedThenReopenedFromTheDraftsListAndDeleted() {
        val activity = start()
        val (screen, form) = activity.openReport()
        fill(screen, form)

        // Leaving (back) asks whether to keep a draft, which the user's drafts on the server then hold.
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the draft") { drafts().isNotEmpty() && activity.screen() !== screen }
        val id = drafts().single().id

        // The home's drafts list shows it; a tap reopens it in the report.
        val list = activity.open(R.string.feature_draft).requireView().requireViewById<RecyclerView>(R.id.rv_favorite)
        waitUntil("the drafts") { list.adapter?.itemCount == 1 }
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView
        assertEquals(activity.getString(R.string.sptpd_report), (row as TextView).text.toString())
        row.performClick()
        HomeUtilsTestSupport.idle()
        val draft = activity.screen() as DranoZoFragment
        assertEquals(id, draft.draftId)
        val reopened = FragmentDranoZoBinding.bind(draft.requireView())
        waitUntil("the draft's object") { reopened.welreTixLayout.tvNpwpd.text.endsWith(nopd) }
        assertEquals("5000000", reopened.etTotalIncome.text.toString())

        draft.onOptionsItemSelected(RoboMenuItem().apply { title = draft.getString(R.string.delete) })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting removes it from the server's drafts (AllaToApi.removeAllaTo) and leaves the screen.
        waitUntil("the draft deleted") { drafts().isEmpty() && activity.screen() !== draft }
    }

    @Test
    fun aDraftThatCannotBeSavedKeepsTheReportOnScreen() {
        val activity = start()
        val (screen, form) = activity.openReport()
        fill(screen, form)

        // The connection is lost before the user leaves and keeps a draft: the report stays with what was typed.
        BackendServer.stop()
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val sheet = (activity as com.valdevel.component_base_feature.BaseAppActivity).binding
        waitUntil("the no-connection sheet") { sheet.tvBottomSheetTitle.text.toString() == activity.getString(R.string.no_internet_connection) }
        assertEquals(screen, activity.screen())
        assertEquals("5000000", form.etTotalIncome.text.toString())
    }

    @Test
    fun anObjectNotYetVerifiedGetsNoRateAndBackLeaves() {
        val activity = start()
        val (screen, form) = activity.openReport()
        // The verification is withdrawn after the list arrived: the server refuses the picked object's detail, so there
        // is no rate but a failure sheet, and back leaves without the draft question.
        BackendServer.area(TaxEndpoints::class.java).accesses.single().verified = false
        pick(form)
        val sheet = (activity as com.valdevel.component_base_feature.BaseAppActivity).binding
        waitUntil("the refusal") { sheet.tvBottomSheetDetail.text.toString() == screen.getString(R.string.get_tax_rates_failed) }
        assertEquals(View.GONE, form.llTaxEstimation.visibility)
        form.etTotalIncome.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        activity.onBackPressedDispatcher.onBackPressed()
        HomeUtilsTestSupport.idle()
        assertTrue(activity.screen() !is DranoZoFragment)
        assertTrue(BackendServer.area(TaxReportEndpoints::class.java).sent.isEmpty())
    }

    private fun drafts() = BackendServer.area(FavoriteEndpoints::class.java).drafts
}
