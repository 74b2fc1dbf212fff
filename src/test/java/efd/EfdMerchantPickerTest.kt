/*
 * Opens the EFD merchant picker for an area. One test checks the merchants listed from the stub
 * server, the search after typing, and the choice handed back to the screen that was open before
 * the picker. The other checks the empty panel for an area without merchants. list and names read
 * the recycler, and names needs a bound holder at every position.
 */
package efd

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_efd.R
import com.valdevel.feature_efd.ui.merchant.MerchantFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The merchant picker (EFD): the area's merchants from the server, searched, one handed back. */
@RunWith(RobolectricTestRunner::class)
class EfdMerchantPickerTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun View.list() = requireViewById<RecyclerView>(R.id.rvTask)

    private fun View.names() = (0 until list().adapter!!.itemCount).map {
        // Throws if a position has no laid-out holder yet.
        list().findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.tv_merchant_name).text.toString()
    }

    @Test
    fun theAreasMerchantsAreSearchedAndTheChosenOneGoesBack() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 6472, "Kota Samarinda"))
        // Taken before the picker opens, so the test can later check that choosing returns to this
        // entry.
        val asking = activity.nav().currentBackStackEntry!!
        val view = (activity.open(R.string.feature_efd_merchant) as MerchantFragment).requireView()
        waitUntil("the merchants") { view.list().adapter?.itemCount == 2 }
        assertEquals(listOf("Warung Makan Sederhana", "Kedai Kopi Mahakam"), view.names())

        // typing reloads after three quiet seconds, filtering by name or address
        view.requireViewById<EditText>(R.id.edSearch).setText("gajah")
        // Advancing the main looper by three seconds releases the delayed search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil("the search") { view.list().adapter?.itemCount == 1 }
        assertEquals(listOf("Kedai Kopi Mahakam"), view.names())
        // and again on the next change
        view.requireViewById<EditText>(R.id.edSearch).setText("warung")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // runCatching absorbs names() throwing while the list is still being redrawn.
        waitUntil("the second search") { runCatching { view.names() }.getOrNull() == listOf("Warung Makan Sederhana") }

        // The tap returns to the entry underneath and puts the choice in that entry's saved state.
        view.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        HomeUtilsTestSupport.idle()
        assertSame(asking, activity.nav().currentBackStackEntry)
        // The result is a string that contains the merchant's code.
        assertTrue(asking.savedStateHandle.get<String>("EFD_MERCHANT_SELECTED_RESULT")!!.contains("P-6472-0001"))
    }

    @Test
    fun anAreaWithoutMerchantsShowsTheEmptyPanel() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(2, 7100, "Kota Lain"))
        val view = activity.open(R.string.feature_efd_merchant).requireView()
        // Area 7100 has no merchants served, so the panel shows and the list is hidden.
        waitUntil("the empty panel") { view.requireViewById<View>(R.id.llTaskNotFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.list().visibility)
    }
}
