/*
 * Checks the favourites screen end to end, with favourites added through the AllaToApi held in
 * Koin or by sending a request from CreateMyRequestViewModel. The screen is expected to list only
 * favourites of the selected area, so one added for another area stays hidden. Tapping a row
 * navigates to the service's create form, which the app records under CURRENT_PAGE_KEY. A
 * favourite whose area the app cannot resolve shows the error bottom sheet instead, and an empty
 * list shows the empty panel while the list is hidden.
 */
package garrodor

import android.view.View
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import allato.AllaToApi
import app.dispatch.PreferenceStore
import app.garrodor.create.PostDataWoCheckLocalGovLambda
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.valdevel.feature_garrodor.ui.favorite.FavoriteFragment
import com.valdevel.feature_smartgov_lite.R
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.ui.AppActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.Sessions

/** The favourites screen (the home menu's favourite entry) against the server. */
@RunWith(RobolectricTestRunner::class)
class GarrodorFavoriteTest {
    private lateinit var activity: AppActivity

    @Before
    fun setUp() {
        activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(1, 71, "Kota Metro"))
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * The !! fails at once if the layout has no rv_favorite view.
     */
    private fun FavoriteFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_favorite)!!

    /**
     * Binds each adapter position into a fresh holder of view type 0 without layout, so every item
     * is read regardless of what would fit on screen. It assumes every row is of type 0 and is a
     * bare TextView.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map {
        adapter!!.createViewHolder(this, 0).also { holder -> adapter!!.bindViewHolder(holder, it) }.itemView as TextView
    }

    @Test
    fun theAreasFavouritesAreListedAndATapOpensTheServicesForm() {
        val api = GlobalContext.get().get<AllaToApi>()
        runBlocking {
            // One favourite is in the started area 71 and one is in area 72; only the first should
            // be listed.
            api.addAllaTo("KK", "Kartu Keluarga", 71, "Kota Metro", 10)
            api.addAllaTo("IU", "Izin Usaha", 72, "Kabupaten Lampung Timur", 11)
        }
        val screen = activity.open(R.string.feature_favorite) as FavoriteFragment
        waitUntil("the favourites") { screen.list().adapter?.itemCount == 1 }
        val row = screen.list().rows().single()
        assertEquals("Kartu Keluarga", row.text.toString())
        // The empty panel stays hidden while the list has items.
        assertEquals(View.GONE, screen.requireView().requireViewById<View>(R.id.requestNotFoundLayout).visibility)

        row.performClick()
        // The expected route of the service's create form, compared below with the page stored
        // under CURRENT_PAGE_KEY.
        val form = "metro://garrodor/create/Kartu_Keluarga/10/101/3/true/-1"
        waitUntil("the service's form") { activity.screen() is CreateMyRequestFragment }
        assertEquals(form, PreferenceStore.getString(BaseFragment.CURRENT_PAGE_KEY))
    }

    @Test
    fun aFavouriteOfAnAreaTheAppDoesNotKnowIsNotOpened() {
        // Replaces the selected area with one of id 99 before adding a favourite for that area, so
        // the tap has an area the app cannot resolve.
        PreferenceStore.putString("SELECTED_AREA", ValdevelApp.json.toJson(LocalGovtDomainDao(9, 99, "Kota Lain")))
        runBlocking { GlobalContext.get().get<AllaToApi>().addAllaTo("KK", "Kartu Keluarga", 99, "Kota Lain", 10) }
        val screen = activity.open(R.string.feature_favorite) as FavoriteFragment
        waitUntil("the favourite") { screen.list().adapter?.itemCount == 1 }
        screen.list().rows().single().performClick()
        waitUntil("the failure sheet") { activity.binding.llBottomSheet.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.error_message_something_went_wrong_please_try_again),
            activity.binding.tvBottomSheetDetail.text.toString())
        // CURRENT_PAGE_KEY may hold some other page, so the check only counts a stored route
        // containing "create".
        assertEquals(null, PreferenceStore.getString(BaseFragment.CURRENT_PAGE_KEY)?.takeIf { it.contains("create") })
    }

    @Test
    fun withoutFavouritesTheEmptyPanelShows() {
        val screen = activity.open(R.string.feature_favorite) as FavoriteFragment
        val empty = screen.requireView().requireViewById<View>(R.id.requestNotFoundLayout)
        waitUntil("the empty panel") { empty.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.request_service_is_empty),
            empty.requireViewById<TextView>(R.id.tv_request_not_found_subtitle).text.toString())
        // With no favourites the list itself is hidden, not just empty.
        assertEquals(View.GONE, screen.list().visibility)
    }

    @Test
    fun theRequestSentFromAServiceBecomesAFavourite() {
        val koin = GlobalContext.get()
        // The view model is built by hand from four dependencies taken from Koin, with an empty
        // SavedStateHandle.
        val vm = CreateMyRequestViewModel(SavedStateHandle(), koin.get(), koin.get(), koin.get(), koin.get())
        // A form result for form 101 with one answered element, enough for the request to be sent.
        val form = FormBuilderResultDomainDao().apply {
            formId = 101
            elementResults.add(ElementResultDomainDao().apply { elementId = 1; question = "Keterangan"; value = "Pindah"; rawValue = "Pindah"; presence = 1; type = 1 })
        }
        // No favourite is added directly in this test, so the one listed afterwards must come from
        // sending this request.
        PostDataWoCheckLocalGovLambda(vm, "KK", "Kartu Keluarga", 10, 101L, 71, form, null).invoke()
        // The favourites screen is opened only after the ticket has been created successfully.
        waitUntil("the ticket") { vm.createTicketLiveData.value is SuccessResult }

        val screen = activity.open(R.string.feature_favorite) as FavoriteFragment
        waitUntil("the favourite") { screen.list().adapter?.itemCount == 1 }
        assertEquals("Kartu Keluarga", screen.list().rows().single().text.toString())
    }
}
