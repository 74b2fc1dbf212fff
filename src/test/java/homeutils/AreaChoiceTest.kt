/*
 * Covers the two area pickers. One is the main-area screen, which stores the pick under
 * SELECTED_AREA. The other is the list picker opened with an argument, which hands the pick back
 * through the previous back-stack entry's saved state. Tests open screens by route, wait for the
 * RecyclerView adapter to fill from the backend stub, type into the search field and idle so the
 * filter runs. Rows are read from item views that are TextViews. One test stops and restarts the
 * server to exercise the error panel and its retry.
 */
package homeutils

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_utils.R
import com.valdevel.feature_utils.ui.blog.BlogFragment
import com.valdevel.feature_utils.ui.localGovt.LocalGovFragment
import com.valdevel.feature_utils.ui.localGovt.SelectMainLocalGovFragment
import homeutils.HomeUtilsTestSupport.nav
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
import stubs.server.HomeUtilsEndpoints

@RunWith(RobolectricTestRunner::class)
class AreaChoiceTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Both pickers use the same list id.
     */
    private fun View.list() = requireViewById<RecyclerView>(R.id.rv_category)

    /**
     * Casts each row to TextView. Every row must already be laid out, so this is used only on
     * short lists that fit on screen.
     */
    private fun View.rowNames() = (0 until list().adapter!!.itemCount).map {
        (list().findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
    }

    @Test
    fun theMainAreaIsSearchedPickedAndStored() {
        // The build serves every local government (its own id is the multiple-app id): the user
        // searches the list and picks one.
        val activity = HomeUtilsTestSupport.start()
        val view = activity.open(R.string.feature_selected_main_location).requireView()
        // Four areas are served in this setup.
        waitUntil("the areas") { view.list().adapter?.itemCount == 4 }
        // The query is lowercase while the name is capitalized, so the filter ignores case; here
        // it leaves a single row.
        view.requireViewById<EditText>(R.id.et_search).setText("pesa")
        HomeUtilsTestSupport.idle()
        assertEquals(listOf("Kabupaten Pesawaran"), view.rowNames())

        view.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        HomeUtilsTestSupport.idle()
        // The pick is stored as JSON under SELECTED_AREA; parsing it back checks the stored name.
        val stored = ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, PreferenceStore.getString("SELECTED_AREA"))
        assertEquals("Kabupaten Pesawaran", stored.name)
    }

    @Test
    fun thePickerSearchesAndAFailedLoadOffersRetry() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        // Stopping the server before the screen opens makes the first load fail.
        BackendServer.stop()
        val view = activity.open(R.string.feature_tax_utils_local_goverment, "areas").requireView()
        waitUntil("the failure") { view.requireViewById<View>(R.id.ll_error).visibility == View.VISIBLE }
        val cta = view.requireViewById<TextView>(R.id.cta)
        assertEquals(activity.getString(R.string.try_again), cta.text.toString())

        // The server runs again before the retry click, so the reload succeeds.
        BackendServer.start(0)
        cta.performClick()
        waitUntil("the areas") { view.list().adapter?.itemCount == 4 }
        assertEquals(listOf("Kabupaten Lampung Timur", "Kabupaten Pesawaran", "Kota Bogor", "Kota Metro"), view.rowNames())

        view.requireViewById<EditText>(R.id.et_search).setText("metro")
        HomeUtilsTestSupport.idle()
        assertEquals(listOf("Kota Metro"), view.rowNames())
        // A query with no match replaces the list with the not-found panel, and the same cta
        // button now offers to submit a request.
        view.requireViewById<EditText>(R.id.et_search).setText("Surabaya")
        HomeUtilsTestSupport.idle()
        assertEquals(activity.getString(R.string.local_gov_not_found), view.requireViewById<TextView>(R.id.tv_title_error).text.toString())
        assertEquals(activity.getString(R.string.submit_now), cta.text.toString())
    }

    @Test
    fun thePickerHandsTheChosenAreaBack() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        // The blog screen is opened first so the picker has an entry to return to.
        activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        val picker = activity.open(R.string.feature_tax_utils_local_goverment, "areas") as LocalGovFragment
        val view = picker.requireView()
        waitUntil("the areas") { view.list().adapter?.itemCount == 4 }
        // This picker hides the search field.
        assertEquals(View.GONE, view.requireViewById<View>(R.id.et_search).visibility)

        // Picks row 2; the area handed back is expected to have kabupatenKotaId 16.
        view.list().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        HomeUtilsTestSupport.idle()
        assertEquals(true, activity.screen() is BlogFragment)
        // After the pop, the current entry is the blog screen's. The picker has put the chosen
        // area, as JSON, into that entry's saved state under the pass_data key.
        val handed = activity.nav().currentBackStackEntry!!.savedStateHandle.get<String>(activity.getString(R.string.pass_data))
        assertEquals(16, ValdevelApp.json.fromJson(LocalGovtDomainDao::class.java, handed).kabupatenKotaId)
    }

    @Test
    fun theServedPlaceholderAreaAsksAboutTheRequestFormAndThePickerStays() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        // Adds a placeholder area with id -1 to the stub, so the list grows to five rows.
        BackendServer.area(HomeUtilsEndpoints::class.java).localGovernments +=
            linkedMapOf<String, Any?>("id" to -1, "kabupatenKotaId" to -1, "name" to "Lainnya", "applicationModules" to emptyList<Any>())
        activity.open(R.string.feature_tax_utils_blog) as BlogFragment
        val picker = activity.open(R.string.feature_tax_utils_local_goverment, "areas") as LocalGovFragment
        val view = picker.requireView()
        waitUntil("the areas") { view.list().adapter?.itemCount == 5 }

        // The row is located by name because its position depends on the list order.
        view.list().findViewHolderForAdapterPosition(view.rowNames().indexOf("Lainnya"))!!.itemView.performClick()
        HomeUtilsTestSupport.idle()
        val question = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(activity.getString(R.string.local_gov_not_found_desc), shadowOf(question).message.toString())
        // The picker remains the current screen: picking the placeholder asks a question instead
        // of returning an area.
        assertEquals(picker, activity.screen())
    }
}
