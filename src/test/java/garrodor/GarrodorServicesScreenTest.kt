package garrodor

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.valdevel.feature_garrodor.ui.create.filter.FilterServicesFragment
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.PreferenceStore
import app.network.ServerSettings
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment
import com.valdevel.feature_garrodor.ui.create.webview.WebviewDetailFragment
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
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import allato.AllaToApi
import java.lang.reflect.Proxy
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints
import stubs.server.Sessions

/** The area's services list opened by its deep link: search, then a service routed by its type. */
@RunWith(RobolectricTestRunner::class)
class GarrodorServicesScreenTest {
    private val activity = HomeUtilsTestSupport.start(LocalGovtDomainDao(kabupatenKotaId = 1, name = "Kota Satu"))

    @Before
    fun setUp() {
        PreferenceStore.putString(ServerSettings.KEY, BackendServer.url)
        PreferenceStore.putString("USER_TOKEN", Sessions.open("warga@example.com"))
        // Favourites (AllaToApi) are another area's and not yet registered; the services screen does not call them.
        loadKoinModules(module { single { Proxy.newProxyInstance(AllaToApi::class.java.classLoader, arrayOf(AllaToApi::class.java)) { _, _, _ -> error("not used") } as AllaToApi } })
    }

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    private fun openList(): RecyclerView {
        val screen = activity.open(R.string.feature_garrodor_create_request_services, "null") as CreateRequestServicesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rv_services)!!
        waitUntil("the area's services") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    private fun RecyclerView.names(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it).requireViewById<android.widget.TextView>(R.id.serviceName).text.toString() }
    }

    @Test
    fun searchingNarrowsTheListAndAWebServiceOpensItsPage() {
        BackendServer.area(GarrodorEndpoints::class.java).categories.add(linkedMapOf(
            "id" to 104, "name" to "Izin Reklame Daring", "code" to "SRV104", "type" to 1, "dinasId" to 11, "estimation" to 0,
            "tipeLayanan" to 3, "value" to "https://layanan.example/reklame", "opdName" to "Dinas Perizinan", "kabupatenKotaId" to 1))
        val list = openList()
        assertEquals(listOf("Kartu Keluarga", "Akta Kelahiran", "Izin Usaha", "Izin Reklame Daring"), list.names())

        activity.requireViewById<EditText>(R.id.et_search).setText("reklame")
        waitUntil("the search") { list.adapter?.itemCount == 1 }
        list.names()
        list.getChildAt(0).requireViewById<View>(R.id.infoIcon).performClick()
        idle()

        assertEquals(R.id.webviewDetailFragment, activity.nav().currentDestination?.id)
        val web = (activity.screen() as WebviewDetailFragment).requireView().findViewById<WebView>(R.id.web_view)
        assertEquals("https://layanan.example/reklame", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun signedOutAFormServiceAsksToLogInFirst() {
        PreferenceStore.remove("USER_TOKEN")
        val list = openList()
        list.names()
        list.getChildAt(0).requireViewById<View>(R.id.infoIcon).performClick()
        idle()

        assertEquals(R.id.createRequestServicesFragment, activity.nav().currentDestination?.id)
        val sheet = activity.binding
        assertEquals(activity.getString(R.string.error_message_not_yet_login), sheet.tvBottomSheetDetail.text.toString())
        sheet.tvBottomSheetTextActionPositive.performClick()
        idle()
        assertEquals(R.id.loginOnlyFragment, activity.nav().currentDestination?.id)
    }

    @Test
    fun aDepartmentChosenOnTheFilterScreenNarrowsTheList() {
        val list = openList()
        activity.requireViewById<View>(R.id.iv_filter_service).performClick()
        idle()
        val filter = activity.screen() as FilterServicesFragment
        val level1 = filter.requireView().requireViewById<Spinner>(R.id.spinner_level_1)
        waitUntil("the area's departments") { (level1.adapter?.count ?: 0) == 3 }
        assertEquals("Dinas Perizinan", level1.adapter.getItem(2))
        level1.setSelection(2)
        idle()
        waitUntil("the level below") { !filter.isOverlayVisible() }
        filter.requireView().requireViewById<View>(R.id.btn_apply_filter).performClick()
        idle()

        waitUntil("the department's services") { activity.nav().currentDestination?.id == R.id.createRequestServicesFragment && list.adapter?.itemCount == 1 }
        assertEquals(listOf("Izin Usaha"), list.names())
        val chips = activity.requireViewById<RecyclerView>(R.id.rv_filter)
        chips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        chips.layout(0, 0, 1080, 200)
        assertEquals("Dinas Perizinan", (chips.getChildAt(0) as TextView).text.toString())
    }
}
