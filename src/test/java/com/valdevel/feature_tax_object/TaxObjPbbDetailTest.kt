/*
 * Checks the PBB object detail screen end to end under Robolectric, driven through a deep link
 * against the stub backend. The test starts the app in area 1 and stores a session token, then
 * records the NOP as owned by that email on the stub server before navigating, so the screen's
 * load finds it. It then checks the loaded view model state and the bound views, taps add and
 * checks the server's owned list. Last, it opens the same NOP with a different last path segment,
 * which ends on the not-found sheet. HomeUtilsTestSupport is started inside the test and stopped
 * by the JUnit teardown.
 */
package com.valdevel.feature_tax_object

import android.net.Uri
import android.view.View
import android.widget.TextView
import app.dispatch.PreferenceStore
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_tax_object.databinding.FragmentWelreTixBinding
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbFragment
import com.valdevel.feature_tax_object.ui.pbb.detail.PbbViewModel
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.Sessions
import stubs.server.TaxPbbObjectEndpoints

/** The PBB object detail (PbbFragment), opened by its deep link behind the region lock. */
@RunWith(RobolectricTestRunner::class)
class TaxObjPbbDetailTest {
    /**
     * JUnit runs this after every test, even a failed one, so the support started inside the test
     * is always stopped before the next test starts its own.
     */
    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * The same value is seeded as owned and placed in the deep link, so the two must match for the
     * object to load.
     */
    private val nop = "320100000000000001"

    @Test
    fun theUsersPbbObjectIsLoadedWithItsBillAndAnUnknownOneIsNotFound() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(id = 1, kabupatenKotaId = 1, name = "Kota Satu"))
        val email = "wp@example.com"
        // Stored before the deep link is opened, so the token is already in place when the screen
        // starts its requests.
        PreferenceStore.putString("USER_TOKEN", Sessions.open(email))
        val server = BackendServer.area(TaxPbbObjectEndpoints::class.java)
        // This server list is read again after the add click, where its size must still be 1.
        server.owned += TaxPbbObjectEndpoints.Owned(1, email, 1, nop)
        // The activity's shared binding carries the bottom sheet, whose title and detail texts the
        // later waits poll.
        val sheet = (activity as BaseAppActivity).binding

        activity.nav().navigate(Uri.parse("metro://tax/pbb_detail/$nop/1"))
        // Lets the navigation finish so that screen() returns the new fragment rather than the
        // previous one.
        idle()
        val screen = activity.screen() as PbbFragment
        val state = screen.getViewModel<PbbViewModel>().pbbListState
        // Loading is asynchronous, so this polls until the state turns into a success instead of
        // asserting straight away.
        waitUntil("the PBB object") { state.value is SuccessResult }
        // single() also fails the test unless exactly one object came back.
        val shown = (state.value as SuccessResult).value.single()
        assertEquals(nop, shown.identitasObjekPajak)
        // The unpaid 2025 bill (the 2024 one is paid).
        assertEquals(158_500.0, shown.tagihanPbb!!, 0.001)
        val view = FragmentWelreTixBinding.bind(screen.requireView())
        assertEquals("Tanah Jl. Merdeka 1", view.layoutWelreTix.tvWelreTixName.text.toString())
        assertEquals(nop, view.layoutWelreTix.tvNopd.text.toString())
        assertEquals("Jl. Merdeka 1, Cibinong", view.layoutWelreTix.tvAddress.text.toString())
        assertEquals(View.GONE, view.layoutBillLoading.visibility)
        assertEquals(View.VISIBLE, view.layoutBill.visibility)
        // 158_500.0 is shown with a period as the thousands separator, giving "Rp 158.500".
        assertEquals("Rp 158.500", (view.inquiryContentView as TextView).text.toString())

        // Adding the shown object again keeps one entry and says it was added.
        view.btnAddTaxObject.performClick()
        // The wait ends only when the sheet title equals the add-success string.
        waitUntil("the add answer") { sheet.tvBottomSheetTitle.text.toString() == screen.getString(R.string.add_tax_object_success) }
        // Adding an object that is already owned leaves the server with one entry, not two.
        assertEquals(1, server.owned.size)

        // Same NOP, but the last segment is 2 instead of 1, so the screen gets no matching object.
        activity.nav().navigate(Uri.parse("metro://tax/pbb_detail/$nop/2"))
        idle()
        val other = activity.screen() as PbbFragment
        waitUntil("the not-found sheet") { sheet.tvBottomSheetDetail.text.toString() == other.getString(R.string.data_not_found) }
    }
}
