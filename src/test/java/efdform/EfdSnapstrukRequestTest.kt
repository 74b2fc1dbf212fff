/*
 * Drives the receipt request in a single test. The activity is started inside the test, category
 * 301 with four plain text elements is appended, and the camera permission is granted before the
 * form opens by deep link. A temp file written as receipt text goes to onFileSelected, and the
 * merchant picker then fills the store fields. Saving a draft sends the form and the photo's file
 * name to BackendServer.
 */
package efdform

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_efd.R
import com.valdevel.feature_efd.ui.merchant.MerchantFragment
import com.valdevel.feature_efd.ui.snapstruk.CreateSnapstrukRequestFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.FavoriteEndpoints
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions
import java.io.File

/** The receipt (snapstruk) request: the photo's total read, the store from the merchant picker, kept as a draft. */
@RunWith(RobolectricTestRunner::class)
class EfdSnapstrukRequestTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Every element built here has type 1, presence 1 and status 1, with no options.
     */
    private fun field(id: Int, label: String) = linkedMapOf("elementId" to id, "label" to label, "type" to 1, "presence" to 1, "status" to 1)

    @Test
    fun theReceiptsTotalAndTheChosenStoreFillTheFormThatIsKeptAsADraft() {
        val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 6472, "Kota Samarinda"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open(FormCreateRequestTest.USER))
        BackendServer.area(GarrodorEndpoints::class.java).categories += LinkedHashMap(BackendServer.area(GarrodorEndpoints::class.java).categories[0]).apply {
            put("id", 301); put("name", "Struk Belanja"); put("kabupatenKotaId", 6472)
            put("elements", listOf(field(11, "ID Toko"), field(12, "Nama Toko"), field(13, "Alamat Toko"), field(14, "Total Transaksi")))
        }
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        val screen = activity.open(R.string.feature_garrodor_create_snapstruk, "Struk_Belanja", 10, 301, 1) as CreateSnapstrukRequestFragment
        waitUntil("the receipt form") { screen.findEditTextByLabel("Nama Toko") != null }
        // ID Toko exists as an input but stays hidden; the merchant choice below fills it.
        assertEquals(View.GONE, screen.findEditTextByLabel("ID Toko")!!.visibility)

        // the camera's photo of the receipt
        val photo = File.createTempFile("struk", ".jpg").apply { writeText("INDOMARET\nSUBTOTAL 100.000\nTOTAL 125.000\n") }
        // The read total must be 125000: the TOTAL line's 125.000 is taken over SUBTOTAL 100.000,
        // and the dot separator is dropped from the digits.
        screen.onFileSelected(photo.absolutePath)
        waitUntil("the receipt's total") { screen.findEditTextByLabel("Total Transaksi")!!.text.toString() == "125000" }
        // The chosen path is kept under SNAPSTRUK_IMAGE_PATH, and the loading overlay is hidden
        // again once the total is in.
        assertEquals(photo.absolutePath, PreferenceStore.getString("SNAPSTRUK_IMAGE_PATH"))
        assertEquals(View.GONE, activity.binding.rlLoading.visibility)

        // the store comes from the merchant picker
        screen.findEditTextByLabel("Nama Toko")!!.performClick()
        idle()
        val picker = activity.screen() as MerchantFragment
        val list = picker.requireView().requireViewById<RecyclerView>(R.id.rvTask)
        // The picker's list loads two merchants from the server; row 0 is the one picked.
        waitUntil("the merchants") { list.adapter?.itemCount == 2 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // Picking returns to the same form instance, which fills the visible store name and the
        // hidden ID.
        assertTrue(activity.screen() === screen)
        assertEquals("Warung Makan Sederhana", screen.findEditTextByLabel("Nama Toko")!!.text.toString())
        assertTrue(screen.findEditTextByLabel("ID Toko")!!.text.isNotEmpty())

        screen.binding.btnSaveDraft.performClick()
        waitUntil("the draft") { screen.draftId != 0L }
        val draft = BackendServer.area(FavoriteEndpoints::class.java).drafts.single()
        assertEquals("Struk Belanja", draft.title)
        // The draft keeps only the photo's file name, not its full path, and its form text holds
        // the read total.
        assertTrue(draft.form.toString().contains("125000"))
        assertEquals(listOf(photo.name), draft.files)
    }
}
