/*
 * Starts the app activity on area 71, fills the one answer field of a service form and saves it as
 * a draft. It then opens the drafts screen and checks that tapping the listed draft opens a new
 * form with the same service id, draft id and answer. Form loading, draft saving and list loading
 * finish asynchronously, so each step polls with waitUntil before reading views.
 */
package garrodor

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_common.ui.draft.DraftFragment
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.valdevel.feature_smartgov_lite.R
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The drafts screen (the home drafts menu's route) against the server. */
@RunWith(RobolectricTestRunner::class)
class GarrodorDraftListTest {
    private lateinit var activity: AppActivity

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Finds the form's first input by its view tag. It returns null until the service's form has
     * been built, which the first waitUntil relies on.
     */
    private fun CreateMyRequestFragment.answer() = requireView().findViewWithTag<EditText>(ViewTags.inputTag(1))

    @Test
    fun aSavedDraftIsListedAndATapReopensItInTheForm() {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        val server = BackendServer.area(GarrodorEndpoints::class.java)
        // Copies the first seeded category as service 201 in area 71, the area the activity was
        // started with, so the form opened next can find it.
        server.categories += LinkedHashMap(server.categories[0]).apply { put("id", 201); put("kabupatenKotaId", 71) }
        // Service id 201 in the route must match the category just added.
        val form = activity.open(R.string.feature_garrodor_create, "Kartu_Keluarga", 10, 201, 3, true, -1) as CreateMyRequestFragment
        waitUntil("the service's form") { form.answer() != null }
        form.answer().setText("Pindah alamat")
        form.binding.btnSaveDraft.performClick()
        // draftId stays 0 until the save has completed.
        waitUntil("the draft") { form.draftId != 0L }

        val screen = activity.open(R.string.feature_draft) as DraftFragment
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.rv_favorite)
        waitUntil("the drafts") { list.adapter?.itemCount == 1 }
        // Creates and binds the row for position 0 directly, without layout; the row's item view
        // is expected to be a plain TextView.
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView as TextView
        assertEquals("Kartu Keluarga", row.text.toString())

        row.performClick()
        // Waits for a CreateMyRequestFragment that is not the first form (identity check), so the
        // wait cannot pass on the old instance.
        waitUntil("the draft's form") { (activity.screen() as? CreateMyRequestFragment)?.takeIf { it !== form }?.answer() != null }
        val reopened = activity.screen() as CreateMyRequestFragment
        assertEquals(Triple(201, form.draftId, "Pindah alamat"), Triple(reopened.serviceId, reopened.draftId, reopened.answer().text.toString()))
    }
}
