/*
 * Exercises services whose tipeLayanan marks them as information. openService seeds service 105 in
 * area 1 with a group of two places, each carrying a coordinate, then taps the service's info icon
 * on the services list. With type 7 a searchable list opens; with type 6 a map opens, which needs
 * Google Play services and location permission. Each step is checked through the navigation
 * controller's current destination. Play services are made present by writing a replacement
 * GoogleApiAvailability through Unsafe, and tearDown puts the original back through restore so
 * that the replacement lasts for only one test.
 */
package garrodor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.form.widget.ViewTags
import app.garrodor.detail.MapLocationCallback
import app.network.ServerSettings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.SupportMapFragment
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** A service whose type is information opens its objects as a searchable list or on a map. */
@RunWith(RobolectricTestRunner::class)
class GarrodorInformationTest {
    /**
     * Started in the property initializer, so each test's new instance gets its own activity;
     * kabupatenKotaId 1 matches the seeded service's area.
     */
    private val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kota Satu"))

    @Before
    fun setUp() {
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
    }

    /**
     * Does nothing by default; playServicesPresent replaces it so tearDown can put the original
     * availability object back.
     */
    private var restore: () -> Unit = {}

    @After
    fun tearDown() {
        // Runs before the app stops so the next test starts with the original availability object.
        restore()
        HomeUtilsTestSupport.stop()
    }

    /**
     * Builds one form result of form 7 for a place. Its element of type 9 carries the coordinate
     * as a JSON string: lat -6.2 and lng 106.8 give {"lat":-6.2,"lng":106.8}.
     */
    private fun place(title: String, description: String, lat: Double, lng: Double) = linkedMapOf<String, Any?>(
        "formId" to 7, "title" to title, "description" to description, "status" to 1,
        "elements" to listOf(linkedMapOf("elementId" to 2, "type" to 9, "status" to 1,
            "elementResult" to linkedMapOf("value" to "{\"lat\":$lat,\"lng\":$lng}"))))

    /** Seeds a service of type [type] whose form lists two places, and taps it on the services list. */
    private fun openService(type: Int) {
        // Adds service 105 with tipeLayanan set to the given type. Its single element of type 16
        // holds the two places as its groupBuilderResult.
        BackendServer.area(GarrodorEndpoints::class.java).categories.add(linkedMapOf(
            "id" to 105, "name" to "Wisata Kota", "code" to "SRV105", "type" to 1, "dinasId" to 11, "estimation" to 0,
            "tipeLayanan" to type, "opdName" to "Dinas Pariwisata", "kabupatenKotaId" to 1,
            "elements" to listOf(linkedMapOf("elementId" to 1, "label" to "Objek Wisata", "type" to 16, "status" to 1,
                "groupBuilderResult" to listOf(place("Pantai Indah", "Pasir putih", -6.2, 106.8), place("Museum Kota", "Sejarah kota", -6.1, 106.9))))))
        val screen = activity.open(R.string.feature_garrodor_create_request_services, "null") as CreateRequestServicesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rv_services)!!
        // Four services are expected for the area, and the tap below assumes the new one is the
        // fourth child.
        waitUntil("the area's services") { list.adapter?.itemCount == 4 }
        // The list is measured and laid out by hand at 1080 by 4000 so that its rows exist as
        // children before getChildAt is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.getChildAt(3).requireViewById<View>(R.id.infoIcon).performClick()
        // Lets the navigation started by the click run to completion before the caller checks the
        // destination.
        idle()
    }

    /**
     * Lays the list out again so its children reflect the adapter's current items. Each row is
     * expected to be a TextView holding title and description separated by a newline.
     */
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
        // The list for service 105 is tagged LIST_TAG_PREFIX followed by 105 and appears once the
        // service's data has loaded.
        waitUntil("the service's places") { root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105) != null }
        val places = root.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105)
        assertEquals(listOf("Pantai Indah\nPasir putih", "Museum Kota\nSejarah kota"), places.texts())

        ((places.parent as android.view.ViewGroup).getChildAt(0) as EditText).setText("sejarah")
        waitUntil("the search") { places.adapter?.itemCount == 1 }
        // Called only to lay out the filtered rows so that child 0 exists.
        places.texts()
        places.getChildAt(0).performClick()
        idle()
        assertEquals(R.id.groupDetailFragment, activity.nav().currentDestination?.id)
    }

    @Test
    fun withoutPlayServicesAMapServiceSaysSoAndGoesBack() {
        openService(6)
        // Without the availability override, type 6 shows this toast and returns to the services
        // list.
        assertEquals(activity.getString(R.string.please_update_your_google_play_service), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
    }

    @Test
    fun anUnknownServiceShowsTheServersErrorWhoseRetryAsksAgainAndBackLeaves() {
        // The services list is opened first so that back has a screen to return to; service 999 is
        // not held by the server.
        activity.open(R.string.feature_garrodor_create_request_services, "null")
        activity.open(R.string.feature_garrodor_list_information, 999, "Tidak_Ada")
        val detail = activity.binding.tvBottomSheetDetail
        // The server's message is shown unchanged in the bottom sheet.
        waitUntil("the error sheet") { detail.text.toString() == "Service not found" }

        // Clearing the text makes the next wait prove that the retry fetched again, instead of
        // seeing the first answer.
        detail.text = ""
        activity.binding.tvBottomSheetTextActionPositive.performClick()
        waitUntil("the retry's answer") { detail.text.toString() == "Service not found" }

        activity.requireViewById<View>(R.id.iv_custom_toolbar_back).performClick()
        idle()
        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
    }
    /** Google Play services as present (Robolectric has none): the availability check answers success. */
    private fun playServicesPresent() {
        val real = GoogleApiAvailability.getInstance()
        setPlayServices(object : GoogleApiAvailability() {
            override fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
        })
        restore = { setPlayServices(real) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun setPlayServices(availability: GoogleApiAvailability) {
        // Reads the Unsafe singleton by reflection, then writes the given object into
        // GoogleApiAvailability's static field zab at its raw offset, regardless of the field's
        // access modifiers.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val field = GoogleApiAvailability::class.java.getDeclaredField("zab")
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), availability)
    }

    /**
     * Searches depth-first and returns the first TextView whose text is exactly the given string,
     * or null.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun aMapServiceLoadsItsPlacesAtTheUsersLocationAndAPlaceChosenFromItsSearchOpens() {
        playServicesPresent()
        openService(6)
        val map = activity.screen() as MapInformationFragment
        assertEquals(R.id.mapInformationFragment, activity.nav().currentDestination?.id)
        // Feeds a location fix straight into MapLocationCallback instead of waiting for a
        // provider. The point equals the first place's coordinates, -6.2 and 106.8.
        MapLocationCallback(map).onLocationResult(LocationResult.create(listOf(Location("gps").apply { latitude = -6.2; longitude = 106.8 })))
        // The map fragment is tagged MAP_FRAGMENT_PREFIX followed by 105 and is added once the
        // places have loaded.
        waitUntil("the map of places") { map.childFragmentManager.findFragmentByTag(ViewTags.MAP_FRAGMENT_PREFIX + 105) is SupportMapFragment }

        // The search entry is found by its visible text, since no tag or id is used for it here.
        map.requireView().withText(activity.getString(R.string.search_object))!!.performClick()
        idle()
        assertEquals(R.id.mapListInformationFragment, activity.nav().currentDestination?.id)
        val search = activity.screen().requireView()
        waitUntil("the map's places as a list") { search.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105) != null }
        val places = search.findViewWithTag<RecyclerView>(ViewTags.LIST_TAG_PREFIX + 105)
        places.texts()
        // Child 1 is Museum Kota, the second seeded place, assuming the list keeps the seeded
        // order.
        places.getChildAt(1).performClick()
        idle()

        assertEquals(R.id.mapInformationFragment, activity.nav().currentDestination?.id)
        val back = activity.screen().requireView()
        // Back on the map, the info text shows the chosen place's title and description.
        waitUntil("the chosen place on the map") { back.findViewWithTag<TextView>(ViewTags.INFO_TEXT_TAG_PREFIX + 105)?.text?.toString() == "Museum Kota\nSejarah kota" }
        // The info view for service 105 leads to the group detail screen.
        back.findViewWithTag<View>(ViewTags.infoTag(105)).performClick()
        idle()
        assertEquals(R.id.groupDetailFragment, activity.nav().currentDestination?.id)
    }
    @Test
    fun aMapServiceWhoseLocationIsRefusedSaysWhyAndGoesBack() {
        playServicesPresent()
        // Both permissions are denied before opening, so the map screen has to ask for them.
        shadowOf(activity.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        openService(6)
        val map = activity.screen() as MapInformationFragment
        // Answers the request with fine location denied and coarse granted; with one permission
        // denied, the screen shows the toast and goes back.
        map.onRequestPermissionsResult(130, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        idle()
        // The toast names the service, Wisata Kota, taken from the seeded category.
        assertEquals(activity.getString(R.string.please_allow_location_permission_for_access_this_services, "Wisata Kota"), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
    }
}
