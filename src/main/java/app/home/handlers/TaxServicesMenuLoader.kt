/*
 * Builds the home screen's tax service shortcuts for the area saved under SELECTED_AREA, then asks
 * the view model to build its home menu. historyMenus is cleared, and categories for the area's
 * kabupatenKotaId are fetched. A service menu is added only when both a matching category and a
 * matching application module of the area exist. Results go into three groups: tax report and
 * registrations, PBB, and non-PBB bill plus BPHTB. They are appended PBB first, with overflow
 * trimming and a trailing "more" entry. The OPD of the last matched service is saved as
 * OPD_WITH_TAX.
 */
package app.home.handlers

import android.text.TextUtils
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.ApplicationModuleDomainDao
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.MenuDomainDao
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import app.ui.callbacks.DrawableIds
import app.ui.callbacks.StringIds
import id.fendador.feature_installer.ui.home.HomeViewModel
import constants.AppConstants
import garrodor.GarrodorStringIds
import payment.InquiryType
import kotlin.coroutines.Continuation

class TaxServicesMenuLoader(
    private val model: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {
    override suspend fun invoke() = load()

    suspend fun load() {
        val selectedArea = PreferenceStore.getString("SELECTED_AREA")
        // A parse failure gives null here, just like an empty preference, so both lead to the
        // early return below.
        val localGovt = if (!TextUtils.isEmpty(selectedArea)) {
            try {
                ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, selectedArea)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null

        // historyMenus is cleared before this return, so entries from an earlier load do not
        // stay in place.
        if (localGovt == null) {
            model.historyMenus.clear()
            model.buildHomeMenu()
            return
        }

        val kabupatenKotaId = localGovt.kabupatenKotaId
        // Each matched service block below overwrites both OPD fields. The value finally saved is
        // the one from the last block that matched, in the order tax report, PBB, e-SPPT, PBB
        // service, non-PBB bill, BPHTB.
        val opdDetail = OpdDomainDao()
        opdDetail.kabupatenKotaId = "$kabupatenKotaId"

        // ✅ Clear history sebelum loading baru
        model.historyMenus.clear()

        // Every branch ends in buildHomeMenu. Only Success refills historyMenus, so on Failure or
        // NoConnection the menu is built from the list just cleared.
        val result = model.sessionManager.getCategories(kabupatenKotaId, null, null)
        when (result) {
            is Success -> {
                val categories: List<CategoryDomainDao> = result.data
                val applicationModules: List<ApplicationModuleDomainDao> = localGovt.applicationModules
                val menus: MutableList<MenuDomainDao> = ArrayList()

                // === Build menus ===

                // Tax management & object pajak & SPTPD
                categories.findLast { "${it.code}" == AppConstants.TAX_REPORT_CODE || "${it.code}" == AppConstants.TAX_REPORT_CODE_ALT }?.let { category ->
                    if (applicationModules.findLast { it.code == AppConstants.TAX_REPORT_CODE || it.code == AppConstants.TAX_REPORT_CODE_ALT } != null) {
                        // findLast takes the last category whose code equals either tax report
                        // code. This block runs only if the area also lists an application module
                        // with one of those codes.
                        opdDetail.opdKabupatenKotaId = category.dinasId
                        opdDetail.opdKabupatenKotaName = category.opdName

                        menus.add(MenuDomainDao(ValdevelApp.getAppContext().getString(StringIds.tax_object_management_), DrawableIds.ic_home_op_manj, ValdevelApp.getAppContext().getString(StringIds.feature_tax_management_solmedor)))
                        // The report route is formatted with the matched category's id.
                        menus.add(MenuDomainDao(category.name, DrawableIds.ic_home_report_sptpd, ValdevelApp.getAppContext().getString(StringIds.feature_tax_services_tax_report, category.id, false)))

                        // Registration entries come from a case-insensitive name search over all
                        // categories, not only the matched one. They appear only when the tax
                        // report block above matched.
                        val daftarWpList = ArrayList<CategoryDomainDao>()
                        categories.forEach { item ->
                            if ("${item.name}".contains(AppConstants.REGISTRATION_KEYWORD, true)) {
                                daftarWpList.add(item)
                            }
                        }

                        daftarWpList.forEach { item ->
                            val category = "${item.name}".replace(AppConstants.REGISTRATION_KEYWORD, "Daftar WP", true)
                            // Checks run top to bottom and the first hit wins. A label with
                            // Hiburan gets the spa icon if it also contains SPA, otherwise the
                            // karaoke icon. A label with Hotel gets the hotel icon. A label
                            // matching none of the words falls back to ic_app.
                            val icon = when {
                                category.contains("Hiburan", true) ->
                                    if (category.contains("SPA", true)) DrawableIds.ic_home_regist_spa else DrawableIds.ic_home_regist_karaoke
                                category.contains("Hotel", true) -> DrawableIds.ic_home_regist_hotel
                                category.contains("Parkir", true) -> DrawableIds.ic_home_regist_parkin
                                category.contains("Resto", true) -> DrawableIds.ic_home_regist_resto
                                category.contains("Air Tanah", true) -> DrawableIds.ic_home_regist_airtanah
                                category.contains("Mineral", true) -> DrawableIds.ic_home_regist_mineral
                                category.contains("Penerangan", true) -> DrawableIds.ic_home_regist_penerangan
                                category.contains("Reklame", true) -> DrawableIds.ic_home_regist_reklame
                                category.contains("Walet", true) -> DrawableIds.ic_home_regist_walet
                                else -> DrawableIds.ic_app
                            }
                            // The route uses the raw category name with spaces turned into
                            // underscores, not the relabelled text, plus dinasId, id and
                            // estimation.
                            menus.add(
                                MenuDomainDao(
                                    category, icon, ValdevelApp.getAppContext().getString(
                                        GarrodorStringIds.feature_garrodor_create,
                                        "${item.name}".replace(" ", "_", false),
                                        item.dinasId,
                                        item.id,
                                        item.estimation,
                                        false,
                                        -1
                                    )
                                )
                            )
                        }
                    }
                }

                // PBB
                val tempMenus = ArrayList<MenuDomainDao>()
                // PBB bill inquiry. The category name, with underscores turned into spaces, is
                // passed into the inquiry route together with InquiryType.PBB.
                categories.findLast { it.code == AppConstants.PBB_BILL_CODE }?.let {
                    if (applicationModules.findLast { it.code == AppConstants.PBB_BILL_CODE } != null) {
                        opdDetail.opdKabupatenKotaId = it.dinasId
                        opdDetail.opdKabupatenKotaName = it.opdName
                        tempMenus.add(MenuDomainDao(it.name + "", DrawableIds.ic_home_pbb_bill, ValdevelApp.getAppContext().getString(StringIds.feature_tax_payment_tax_payment_inquiry, InquiryType.PBB, -1, "${it.name}".replace("_", " ", false), false)))
                    }
                }
                // e-SPPT is accepted under either code, both for the category and for the
                // application module.
                categories.findLast { "${it.code}" == AppConstants.ESPPT_CODE || "${it.code}" == AppConstants.ESPPT_CODE_ALT }?.let {
                    if (applicationModules.findLast { it1 -> it1.code == AppConstants.ESPPT_CODE || it1.code == AppConstants.ESPPT_CODE_ALT } != null) {
                        opdDetail.opdKabupatenKotaId = it.dinasId
                        opdDetail.opdKabupatenKotaName = it.opdName
                        tempMenus.add(MenuDomainDao(it.name, DrawableIds.ic_home_esppt, ValdevelApp.getAppContext().getString(StringIds.feature_tax_services_pbb_sppt)))
                    }
                }
                // PBB service menu. Its route carries the category id.
                categories.findLast { "${it.code}" == AppConstants.PBB_SERVICE_CODE }?.let {
                    if (applicationModules.findLast { it1 -> it1.code == AppConstants.PBB_SERVICE_CODE } != null) {
                        opdDetail.opdKabupatenKotaId = it.dinasId
                        opdDetail.opdKabupatenKotaName = it.opdName
                        tempMenus.add(MenuDomainDao(it.name, DrawableIds.ic_home_pbb_services, ValdevelApp.getAppContext().getString(StringIds.feature_tax_services_pbb_service, it.id, false)))
                    }
                }

                // SolmeDor
                val solmeDorMenus = ArrayList<MenuDomainDao>()
                // The non-PBB bill inquiry goes into the third group, which is always shown in
                // full after the first group.
                categories.findLast { it.code == AppConstants.NON_PBB_BILL_CODE }?.let {
                    if (applicationModules.findLast { it1 -> it1.code == AppConstants.NON_PBB_BILL_CODE } != null) {
                        opdDetail.opdKabupatenKotaId = it.dinasId
                        opdDetail.opdKabupatenKotaName = it.opdName
                        solmeDorMenus.add(MenuDomainDao(it.name + "", DrawableIds.ic_home_solmedor_bill, ValdevelApp.getAppContext().getString(StringIds.feature_tax_payment_tax_payment_inquiry, InquiryType.NON_PBB, -1, "${it.name}".replace("_", " ", false), false)))
                    }
                }

                // BPHTB
                categories.findLast { it.code == AppConstants.BPHTB_CODE }?.let {
                    // The BPHTB route carries the area name with spaces turned into underscores,
                    // the kabupatenKotaId, the category name and BPHTB_CODE.
                    if (applicationModules.findLast { it1 -> it1.code == AppConstants.BPHTB_CODE } != null) {
                        opdDetail.opdKabupatenKotaId = it.dinasId
                        opdDetail.opdKabupatenKotaName = it.opdName
                        solmeDorMenus.add(MenuDomainDao(it.name + "", DrawableIds.ic_home_bphtb_bill, ValdevelApp.getAppContext().getString(StringIds.feature_tax_payment_tax_payment, "${localGovt.name}".replace(" ", "_", false), kabupatenKotaId, "${it.name}".replace("_", " ", false), AppConstants.BPHTB_CODE, false)))
                    }
                }

                // === Add to historyMenus with overflow control ===
                model.historyMenus.addAll(tempMenus)  // PBB always shown

                // Example: 2 PBB, 6 first-group and 2 third-group menus give 10. That is over 7,
                // so remaining = 7 - 2 - 2 = 3. Only the first three first-group menus are kept,
                // and the final list is 2 + 3 + 2 + 1 "more" = 8 entries. A total of 7 or less
                // keeps everything and adds no "more" entry.
                val totalItems = tempMenus.size + menus.size + solmeDorMenus.size

                if (totalItems > 7) {
                    // Tampilkan hanya sekitar 7 menu
                    val remaining = 7 - tempMenus.size - solmeDorMenus.size
                    val reducedFirst = menus.subList(0, remaining)
                    model.historyMenus.addAll(reducedFirst)

                    // Tambahkan SolmeDor, BPHTB, lalu tombol "More"
                    model.historyMenus.addAll(solmeDorMenus)

                    // The "more" entry goes last and links to the full tax services screen.
                    model.historyMenus.add(
                        MenuDomainDao(
                            ValdevelApp.getAppContext().getString(StringIds.other_),
                            DrawableIds.ic_home_more,
                            ValdevelApp.getAppContext().getString(StringIds.other_tax_services)
                        )
                    )
                } else {
                    model.historyMenus.addAll(menus)
                    model.historyMenus.addAll(solmeDorMenus)
                }


                // Save last OPD detail
                if (TextUtils.isEmpty(opdDetail.opdKabupatenKotaName)) {
                    PreferenceStore.remove("OPD_WITH_TAX")
                } else {
                    PreferenceStore.putString("OPD_WITH_TAX", ValdevelApp.jsonConverter.toJson(opdDetail))
                }

                // Called only after historyMenus is fully filled, so the home menu is built from
                // the final list.
                model.buildHomeMenu()
            }

            is Failure -> model.buildHomeMenu()
            is NoConnection -> model.buildHomeMenu()
        }
    }

}
