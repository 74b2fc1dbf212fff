/*
 * Tests the tax-object search screens reached through their deep links, each run signed in to area
 * 1. search opens the name search with the arguments 1 and "verify" and types the text. It then
 * advances the paused main looper past the three-second pause and waits for either a result list
 * or the empty view. Without a verified access, tapping the result opens the verification request;
 * with one seeded on the stub server, tapping shows a verified sheet that leads to the detail. The
 * other tests cover the "my tax objects" list and the tax-number search's mandatory-field errors
 * and area picker.
 */
package com.valdevel.feature_tax_object

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentSearchSolmedorBinding
import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorFragment
import com.valdevel.feature_utils.ui.localGovt.LocalGovFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxEndpoints
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The tax object searches, opened by their deep links behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxObjectSearchTest {
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private val email = "wp@example.com"

    /**
     * The token is stored after start returns, on the app that start just launched.
     */
    private fun start(): AppActivity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 1, "Kota Satu")).also {
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
    }

    /** Types the text; the list reloads once typing pauses (three seconds). */
    private fun AppActivity.search(text: String): Pair<SearchSolmeDorFragment, FragmentSearchSolmedorBinding> {
        // A new search screen is opened on every call, so calling it a second time works on a
        // fresh screen.
        val screen = open(R.string.feature_tax_object_search_welretix_non_pbb, 1, "verify") as SearchSolmeDorFragment
        val form = FragmentSearchSolmedorBinding.bind(screen.requireView())
        form.etSearch.setText(text)
        // Moves Robolectric's clock forward three seconds at once, so the typing pause passes
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The search ends either in a result adapter or in the empty view, and the wait accepts
        // both.
        waitUntil("the search") { screen.adapter != null || form.llEmpty.visibility == View.VISIBLE }
        return screen to form
    }

    /**
     * Under Robolectric the RecyclerView has no laid-out children until it is measured and laid
     * out. Without that, findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun FragmentSearchSolmedorBinding.tapFirst() {
        rvLocalGov.measure(0, 0)
        rvLocalGov.layout(0, 0, 1000, 1000)
        rvLocalGov.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun aFoundObjectNotYetAskedForOpensTheRequestToReportForIt() {
        val activity = start()
        val (screen, form) = activity.search("rumah")
        // The closed "Rumah Makan Lama" is left out.
        assertEquals(1, form.rvLocalGov.adapter!!.itemCount)
        form.tapFirst()
        // No access was seeded in this test, so the tap leads to the request screen rather than
        // the verified sheet.
        waitUntil("the request screen") { activity.screen() is VerificationDranoZoFragment }
    }

    @Test
    fun aVerifiedObjectIsManagedFromItsDetailAndNothingFoundSaysSo() {
        val activity = start()
        // This verified access is what changes the tap's outcome from the request screen to the
        // verified sheet.
        BackendServer.area(TaxEndpoints::class.java).accesses += TaxEndpoints.Access(90, 1, email, verified = true)
        val (screen, form) = activity.search("sederhana")
        form.tapFirst()
        val sheet = (activity as BaseAppActivity).binding
        waitUntil("the verified sheet") { sheet.tvBottomSheetDetail.text.toString() == screen.getString(R.string.op_has_been_verified) }
        sheet.tvBottomSheetTextActionPositive.performClick()
        waitUntil("the object's detail") { activity.screen() is SolmeDorFragment }

        // "zzz" matches nothing, so only the empty view and its title are shown.
        val (_, empty) = activity.search("zzz")
        assertEquals(View.VISIBLE, empty.llEmpty.visibility)
        assertEquals(screen.getString(R.string.error_message_data_not_found), empty.tvEmptyTitle.text.toString())
    }

    @Test
    fun myTaxObjectsListTheObjectsIAskedForAndOpenTheirDetail() {
        val activity = start()
        BackendServer.area(TaxEndpoints::class.java).accesses += TaxEndpoints.Access(90, 1, email, verified = true)
        // The same manual measure and layout is needed before the row can be tapped.
        val list = activity.open(R.string.feature_tax_management_solmedor).requireView().requireViewById<RecyclerView>(R.id.rvTaxObject)
        waitUntil("my objects") { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("the object's detail") { activity.screen() is SolmeDorFragment }
        // The detail opens with the object's NOPD as its passed id.
        assertEquals("3201000000000001", (activity.screen() as SolmeDorFragment).passedId)
    }

    @Test
    fun theObjectNumberSearchMarksItsEmptyFieldsAndPicksTheAreaFromTheList() {
        val activity = start()
        val view = activity.open(R.string.feature_tax_object_search_welretix).requireView()
        val number = view.requireViewById<EditText>(R.id.etTaxNumber)
        val area = view.requireViewById<TextView>(R.id.tvLocalGov)
        // Tapped with both fields empty, so both get the mandatory error.
        view.requireViewById<View>(R.id.btnSearch).performClick()
        assertEquals(activity.getString(R.string.mandatory), number.error)
        assertEquals(activity.getString(R.string.mandatory), area.error)
        number.setText("3201000000000001")
        view.requireViewById<View>(R.id.btnSearch).performClick()
        // Only the number's error is cleared here; the area is still empty at this point.
        assertNull(number.error)
        area.performClick()
        waitUntil("the local government list") { activity.screen() is LocalGovFragment }
    }
}
