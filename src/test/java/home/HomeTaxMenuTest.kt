/*
 * Runs the tax-menu loaders directly on the Koin-built home view model. They start from a stored
 * area whose module list decides which tax entries are offered. Each test seeds the stub's
 * category list, invokes a loader inside runBlocking, then compares the menu urls, the chosen main
 * service and the OPD saved under OPD_WITH_TAX. The assertions read view-model fields right after
 * invoke returns, without polling.
 */
package home

import app.dispatch.PreferenceStore
import app.home.handlers.CommonTaxServicesCoroutine
import app.home.handlers.TaxServicesMenuLoader
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.ApplicationModuleDomainDao
import com.valdevel.core.utils.LocalGovtDomainDao
import homeutils.HomeUtilsTestSupport
import id.fendador.feature_installer.ui.home.HomeViewModel
import id.fendador.metro.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.server.BackendServer
import stubs.server.GarrodorEndpoints

/**
 * The tax-services menu, which the region lock (FeatureToggle.isLocked) keeps from the home screen:
 * these tests begin behind it, with the loaders that CallServicesTask would start.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTaxMenuTest {

    @After
    fun tearDown() = HomeUtilsTestSupport.stop()

    /**
     * Builds a category in the form the stub serves it: a map with type, estimation and
     * tipeLayanan fixed at 1, and an OPD id and name that default to 20 and Bapenda. linkedMapOf
     * keeps the keys in insertion order.
     */
    private fun category(id: Int, name: String, code: String, area: Int, opd: Int = 20, opdName: String = "Bapenda") =
        linkedMapOf<String, Any?>(
            "id" to id, "name" to name, "code" to code, "type" to 1, "dinasId" to opd, "estimation" to 1,
            "tipeLayanan" to 1, "opdName" to opdName, "kabupatenKotaId" to area,
        )

    /**
     * A Metro area record whose module codes are the given strings; these modules decide which tax
     * entries the loader emits.
     */
    private fun area(vararg modules: String) =
        LocalGovtDomainDao(1, 71, "Kota Metro", modules.map { ApplicationModuleDomainDao(it) })

    @Test
    fun theTaxMenuFollowsTheAreasServicesAndModulesAndLongMenusEndInMore() {
        HomeUtilsTestSupport.start(area("SPTPD", "PBB_BILL", "NON_PBB_BILL", "BPHTB"))
        // Categories 301 to 308 belong to area 71. Category 309 belongs to area 72 and must not
        // appear, even though it shares a name with 302.
        BackendServer.area(GarrodorEndpoints::class.java).categories += listOf(
            category(301, "Lapor SPTPD", "SPTPD", 71),
            category(302, "Pendaftaran Hotel", "SRV302", 71),
            category(303, "Pendaftaran Resto", "SRV303", 71),
            category(304, "PBB-P2", "PBB_BILL", 71),
            category(305, "E-SPPT", "ESPPT", 71),
            category(307, "Pajak Daerah", "NON_PBB_BILL", 71),
            category(308, "BPHTB", "BPHTB", 71, 21, "Badan Pertanahan"),
            category(309, "Pendaftaran Hotel", "SRV309", 72),
        )
        val vm: HomeViewModel = GlobalContext.get().get()

        runBlocking { TaxServicesMenuLoader(vm, null).invoke() }
        // PBB first, then the tax report and the registrations, then the other bills; E-SPPT has no module
        assertEquals(
            listOf(
                "metro://tax/payment_inquiry/1/-1/PBB-P2", "metro://tax/management_solmedor", "metro://tax/report/301/false",
                "metro://garrodor/create/Pendaftaran_Hotel/20/302/1/false/-1",
                "metro://garrodor/create/Pendaftaran_Resto/20/303/1/false/-1",
                "metro://tax/payment_inquiry/2/-1/Pajak Daerah", "metro://tax/payment/Kota_Metro/71/BPHTB/BPHTB/false",
            ),
            vm.historyMenus.map { it.url }
        )
        // The registration built from 302 gets a display name that differs from its category name.
        assertEquals("Daftar WP Hotel", vm.historyMenus[3].name)
        // the last service that matched names the tax office that "more" filters the services by
        val opd = ValdevelApp.json.fromJson(OpdDomainDao::class.java, PreferenceStore.getString("OPD_WITH_TAX"))
        assertEquals("Badan Pertanahan", opd.opdKabupatenKotaName)
        // Four home menus remain alongside the tax menu.
        assertEquals(4, vm.homeMenus.size)

        // eight entries: seven at most, the last registration gives way to "more"
        PreferenceStore.putString("SELECTED_AREA", ValdevelApp.json.toJson(area("SPTPD", "PBB_BILL", "NON_PBB_BILL", "BPHTB", "ESPPT")))
        runBlocking { TaxServicesMenuLoader(vm, null).invoke() }
        // Of the eight candidate entries, the 303 registration is the one missing. The other seven
        // keep their order and the more entry closes the list.
        assertEquals(
            listOf(
                "metro://tax/payment_inquiry/1/-1/PBB-P2", "metro://tax/pbb_sppt", "metro://tax/management_solmedor",
                "metro://tax/report/301/false", "metro://garrodor/create/Pendaftaran_Hotel/20/302/1/false/-1",
                "metro://tax/payment_inquiry/2/-1/Pajak Daerah", "metro://tax/payment/Kota_Metro/71/BPHTB/BPHTB/false",
                ValdevelApp.appContext().getString(R.string.other_tax_services),
            ),
            vm.historyMenus.map { it.url }
        )
    }

    @Test
    fun anAreaWithOneServiceAndNoModulesMakesItTheMainServiceAndNoTaxMenu() {
        // An area with no modules, and below, a single category for its id 72.
        HomeUtilsTestSupport.start(LocalGovtDomainDao(2, 72, "Kota Dua"))
        BackendServer.area(GarrodorEndpoints::class.java).categories += category(310, "Lapor SPTPD", "SPTPD", 72)
        val vm: HomeViewModel = GlobalContext.get().get()

        // The common task, not the menu loader, makes the only service the main category.
        runBlocking { CommonTaxServicesCoroutine(vm, null).invoke() }
        assertEquals(310, vm.categoryDao!!.id)
        assertEquals(0, vm.historyMenus.size)
        // the service list and the favourites give way to the main service
        val context = ValdevelApp.appContext()
        assertEquals(
            listOf(context.getString(R.string.feature_garrodor_my_request), context.getString(R.string.feature_draft)),
            vm.homeMenus.map { it.url }
        )
        // No tax service matched, so nothing is stored under OPD_WITH_TAX.
        assertEquals(null, PreferenceStore.getString("OPD_WITH_TAX"))
    }
}
