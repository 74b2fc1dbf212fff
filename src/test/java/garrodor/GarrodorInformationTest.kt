package garrodor

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import app.network.ServerSettings
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import homeutils.HomeUtilsTestSupport
import homeutils.HomeUtilsTestSupport.idle
import homeutils.HomeUtilsTestSupport.nav
import homeutils.HomeUtilsTestSupport.open
import homeutils.HomeUtilsTestSupport.screen
import homeutils.HomeUtilsTestSupport.waitUntil
import id.fendador.metro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** A service whose type is information opens its objects as a searchable list or on a map. */
@RunWith(RobolectricTestRunner::class)
class GarrodorInformationTest {
    private val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kota Satu"))

    @Before
    fun setUp() {
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun place(title: String, description: String, lat: Double, lng: Double) = linkedMapOf<String, Any?>(
        "formId" to 7, "title" to title, "description" to description, "status" to 1,
        "elements" to listOf(linkedMapOf("elementId" to 2, "type" to 9, "status" to 1,
            "elementResult" to linkedMapOf("value" to "{\"lat\":$lat,\"lng\":$lng}"))))

    /** Seeds a service of type [type] whose form lists two places, and taps it on the services list. */
    private fun openService(type: Int) {
        BackendServer.area(GarrodorEndpoints::class.java).categories.add(linkedMapOf(
            "id" to 105, "name" to "Wisata Kota", "code" to "SRV105", "type" to 1, "dinasId" to 11, "estimation" to 0,
            "tipeLayanan" to type, "opdName" to "Dinas Pariwisata", "kabupatenKotaId" to 1,
            "elements" to listOf(linkedMapOf("elementId" to 1, "label" to "Objek Wisata", "type" to 16, "status" to 1,
                "groupBuilderResult" to listOf(place("Pantai Indah", "Pasir putih", -6.2, 106.8), place("Museum Kota", "Sejarah kota", -6.1, 106.9))))))
        val screen = activity.open(R.string.feature_garrodor_create_request_services, "null") as CreateRequestServicesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rv_services)!!
        waitUntil("the area's services") { list.adapter?.itemCount == 4 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.getChildAt(3).requireViewById<View>(R.id.infoIcon).performClick()
        idle()
    }

    private fun RecyclerView.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aListServiceShowsItsPlacesWhichTheSearchNarrowsAndATapOpens() {
        openService(7)
        assertEquals(R.id.listInformationFragment, activity.nav().currentDestination?.id)
        val root = activity.screen().requireView()
        waitUntil("the service's places") { root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105) != null }
        val places = root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105)
        assertEquals(listOf("Pantai Indah\nPasir putih", "Museum Kota\nSejarah kota"), places.texts())

        ((places.parent as android.view.ViewGroup).getChildAt(0) as EditText).setText("sejarah")
        waitUntil("the search") { places.adapter?.itemCount == 1 }
        places.texts()
        places.getChildAt(0).performClick()
        idle()
        assertEquals(R.id.groupDetailFragment, activity.nav().currentDestination?.id)
    }

    @Test
    fun withoutPlayServicesAMapServiceSaysSoAndGoesBack() {
        openService(6)
        assertEquals(activity.getString(R.string.please_update_your_google_play_service), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
    }

    @Test
    fun aPlaceChosenOnTheMapsListGoesBackToTheMap() {
        activity.open(R.string.feature_garrodor_create_request_services, "null")
        BackendServer.area(GarrodorEndpoints::class.java).categories.add(linkedMapOf(
            "id" to 105, "name" to "Wisata Kota", "type" to 1, "dinasId" to 11, "tipeLayanan" to 6, "kabupatenKotaId" to 1,
            "elements" to listOf(linkedMapOf("elementId" to 1, "type" to 16, "status" to 1,
                "groupBuilderResult" to listOf(place("Pantai Indah", "Pasir putih", -6.2, 106.8))))))
        val root = activity.open(R.string.feature_garrodor_map_list_information, 105, "Wisata_Kota").requireView()
        waitUntil("the map's places") { root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105) != null }
        val places = root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105)
        places.texts()
        places.getChildAt(0).performClick()
        idle()
        val entry = activity.nav().currentBackStackEntry!!
        assertEquals(R.id.createRequestServicesFragment, entry.destination.id)
        val chosen = entry.savedStateHandle.get<String>("LIST_INFO_RESULT")!!
        assertEquals(true, chosen.contains("Pantai Indah"))
    }
    @Test
    fun anUnknownServiceShowsTheServersErrorWhoseRetryAsksAgainAndBackLeaves() {
        activity.open(R.string.feature_garrodor_create_request_services, "null")
        activity.open(R.string.feature_garrodor_list_information, 999, "Tidak_Ada")
        val detail = activity.binding.tvBottomSheetDetail
        waitUntil("the error sheet") { detail.text.toString() == "Service not found" }

        detail.text = ""
        activity.binding.tvBottomSheetTextActionPositive.performClick()
        waitUntil("the retry's answer") { detail.text.toString() == "Service not found" }

        activity.requireViewById<View>(R.id.iv_custom_toolbar_back).performClick()
        idle()
        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
    }
}
