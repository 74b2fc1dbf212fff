/*
 * Builds the home-screen shortcut menus for the region the user last picked, then asks the view
 * model to rebuild the home menu. invoke reads the saved area from PreferenceStore and resolves it
 * to a LocalGovtDomainDao. It then fetches that region's categories through the view model's
 * session manager and pairs each known category code with an application module of the region to
 * make service, tax and bill entries. These entries go into viewModel.historyMenus, which is
 * cleared first, and the tax office of the last matched group is saved under "OPD_WITH_TAX".
 * buildHomeMenu is called when no region is found, and after a Success, Failure or NoConnection
 * result.
 */
package app.home.handlers

import android.text.TextUtils
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.MenuDomainDao
import app.api.ApiConstants
import app.feature.FeatureToggle
import app.constants.AppConstants
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Result
import app.filter.Success
import app.garrodor.StringRes
import app.ui.callbacks.DrawableIds
import app.ui.callbacks.StringIds
import id.fendador.feature_installer.ui.home.HomeViewModel
import kotlin.coroutines.Continuation

/**
 * A suspend function object, run by invoking the instance from a coroutine; it reads and writes
 * the view model's historyMenus and categoryDao and uses its sessionManager for the fetch.
 */
class CommonTaxServicesCoroutine(
    private val viewModel: HomeViewModel,
    private val completion: Continuation<Unit>?
) : suspend () -> Unit {

    /**
     * The cast of the Success data to List<CategoryDomainDao> cannot check the element type at run
     * time, so a list of other objects would only fail later, when an element is read as a
     * category.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke() {
        var kabupatenKotaModel: LocalGovtDomainDao? = null
        // An empty or missing saved area skips the lookup and leaves the model null, so the run
        // takes the early return below.
        val savedArea = PreferenceStore.getString("SELECTED_AREA")
        if (TextUtils.isEmpty(savedArea).not()) {
            try {
                // Any exception from the lookup is printed and swallowed, which also leaves the
                // model null and leads to the same early return.
                kabupatenKotaModel = ValdevelApp.locator.get(
                    LocalGovtDomainDao::class.java,
                    savedArea
                ) as LocalGovtDomainDao?
                if (kabupatenKotaModel == null) {
                    kabupatenKotaModel = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // With no region, historyMenus is emptied so that shortcuts from an earlier region are not
        // shown, and the home menu is rebuilt at once.
        if (kabupatenKotaModel == null) {
            viewModel.historyMenus.clear()
            viewModel.buildHomeMenu()
            return
        }
        val localGovt: LocalGovtDomainDao = kabupatenKotaModel
        val kabupatenKotaId = localGovt.kabupatenKotaId
        // opd gathers the region id plus the office id and name of whichever menu group matches
        // last; it is stored later only if that name is non-empty.
        val opd = OpdDomainDao()
        // Concatenating with an empty string gives the id as text, and gives "null" if the id is
        // null.
        opd.kabupatenKotaId = "" + kabupatenKotaId
        // Cleared before the fetch, so menus from a previous run are gone whatever the result is.
        viewModel.historyMenus.clear()
        val result = viewModel.sessionManager.fetchCategories(kabupatenKotaId, null, null) as Result<*>
        if (result is Success<*>) {
            val categories = result.data as List<CategoryDomainDao>
            // A region with exactly one category selects it as categoryDao, which makes the block
            // below skip: no shortcut menus are built, OPD_WITH_TAX is not touched, and only
            // buildHomeMenu runs.
            if (categories.size == 1) {
                viewModel.categoryDao = categories[0]
            }
            // Also skipped when categoryDao still holds a category from an earlier run, since this
            // method sets it but never clears it.
            if (viewModel.categoryDao == null) {
                val serviceMenus = ArrayList<MenuDomainDao>()
                val applicationModules = localGovt.applicationModules
                // Each group needs both a category and an application module with the matching
                // code; with duplicates, findLast picks the later entry. Each match overwrites
                // opd's office fields, so opd ends with the last match in the order PBB service,
                // SPPT, SPTPD/non-PBB, PBB bill, non-PBB bill, BPHTB bill.
                categories.findLast { "" + it.code == AppConstants.CODE_PBB_SERVICE }
                    ?.let {
                        applicationModules.findLast { module -> module.code == AppConstants.CODE_PBB_SERVICE }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                serviceMenus.add(
                                    MenuDomainDao(
                                        it.name,
                                        DrawableIds.ic_home_pbb_services,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_services_pbb_service,
                                            it.id,
                                            false
                                        )
                                    )
                                )
                            }
                    }
                // SPPT and ESPPT share one entry: the last category with either code is used, and
                // a module with either code is enough, even if its code is not the same as the
                // category's.
                categories.findLast { ("" + it.code == AppConstants.CODE_PBB_SPPT) || ("" + it.code == AppConstants.CODE_PBB_ESPPT) }
                    ?.let {
                        applicationModules.findLast { module -> (module.code == AppConstants.CODE_PBB_SPPT) || (module.code == AppConstants.CODE_PBB_ESPPT) }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                serviceMenus.add(
                                    MenuDomainDao(
                                        it.name,
                                        DrawableIds.ic_home_esppt,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_services_pbb_sppt
                                        )
                                    )
                                )
                            }
                    }
                // For SPTPD or non-PBB, the group adds a fixed tax object management entry, a tax
                // report entry for the matched category, and then the registration entries.
                val taxMenus = ArrayList<MenuDomainDao>()
                categories.findLast { ("" + it.code == AppConstants.CODE_SPTPD) || ("" + it.code == AppConstants.CODE_NON_PBB) }
                    ?.let {
                        applicationModules.findLast { module -> (module.code == AppConstants.CODE_SPTPD) || (module.code == AppConstants.CODE_NON_PBB) }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                taxMenus.add(
                                    MenuDomainDao(
                                        ValdevelApp.myAppContext().getString(StringIds.tax_object_management_),
                                        DrawableIds.ic_home_op_manj,
                                        ValdevelApp.myAppContext().getString(StringIds.feature_tax_management_solmedor)
                                    )
                                )
                                taxMenus.add(
                                    MenuDomainDao(
                                        it.name,
                                        DrawableIds.ic_home_report_sptpd,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_services_tax_report,
                                            it.id,
                                            false
                                        )
                                    )
                                )
                                // TAX ACTIONS SECTION
                                val registrationCategories =
                                    categories.filter { category -> "${category.name}".contains(AppConstants.REGISTRATION_KEYWORD, ignoreCase = true) }
                                // Registration entries come from every category whose name
                                // contains REGISTRATION_KEYWORD in any letter case, not only from
                                // the matched one. The label swaps the keyword for "Daftar WP",
                                // while the destination uses the unchanged name with spaces turned
                                // into underscores.
                                registrationCategories.forEach { category ->
                                    val name = "${category.name}"
                                        .replace(AppConstants.REGISTRATION_KEYWORD, "Daftar WP", ignoreCase = true)
                                    // The icon comes from the first keyword hit, checked in this
                                    // order and ignoring case. For example, a label with both
                                    // "Hiburan" and "Hotel" gets the SPA or karaoke icon,
                                    // "Hiburan" without "SPA" gets karaoke, and a label with no
                                    // keyword falls back to ic_app.
                                    val icon = if (name.contains("Hiburan", true)) {
                                        if (name.contains("SPA", true)) {
                                            DrawableIds.ic_home_regist_spa
                                        } else {
                                            DrawableIds.ic_home_regist_karaoke
                                        }
                                    } else if (name.contains("Hotel", true)) {
                                        DrawableIds.ic_home_regist_hotel
                                    } else if (name.contains("Parkir", true)) {
                                        DrawableIds.ic_home_regist_parkin
                                    } else if (name.contains("Resto", true)) {
                                        DrawableIds.ic_home_regist_resto
                                    } else if (name.contains("Air Tanah", true)) {
                                        DrawableIds.ic_home_regist_airtanah
                                    } else if (name.contains("Mineral", true)) {
                                        DrawableIds.ic_home_regist_mineral
                                    } else if (name.contains("Penerangan", true)) {
                                        DrawableIds.ic_home_regist_penerangan
                                    } else if (name.contains("Reklame", true)) {
                                        DrawableIds.ic_home_regist_reklame
                                    } else if (name.contains("Walet", true)) {
                                        DrawableIds.ic_home_regist_walet
                                    } else {
                                        DrawableIds.ic_app
                                    }
                                    // The destination is formatted with the name, the category's
                                    // dinasId, id and estimation, then false and -1.
                                    taxMenus.add(
                                        MenuDomainDao(
                                            name,
                                            icon,
                                            ValdevelApp.myAppContext().getString(
                                                StringRes.feature_garrodor_create,
                                                "${category.name}".replace(" ", "_"),
                                                category.dinasId,
                                                category.id,
                                                category.estimation,
                                                false,
                                                -1
                                            )
                                        )
                                    )
                                }
                            }
                    }
                // Each of the three bill codes adds at most one entry. The label is the category
                // name, and the inquiry destination gets that name with underscores turned into
                // spaces.
                val billMenus = ArrayList<MenuDomainDao>()
                categories.findLast { it.code == AppConstants.CODE_PBB_BILL }
                    ?.let {
                        applicationModules.findLast { module -> (module.code == AppConstants.CODE_PBB_BILL) }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                billMenus.add(
                                    MenuDomainDao(
                                        "${it.name}",
                                        DrawableIds.ic_home_pbb_bill,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_payment_tax_payment_inquiry,
                                            ApiConstants.PAYMENT_TYPE_PBB, -1,
                                            "${it.name}".replace("_", " "), false
                                        )
                                    )
                                )
                            }
                    }
                categories.findLast { it.code == AppConstants.CODE_NON_PBB_BILL }
                    ?.let {
                        applicationModules.findLast { module -> (module.code == AppConstants.CODE_NON_PBB_BILL) }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                billMenus.add(
                                    MenuDomainDao(
                                        "${it.name}",
                                        DrawableIds.ic_home_solmedor_bill,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_payment_tax_payment_inquiry,
                                            ApiConstants.PAYMENT_TYPE_NON_PBB, -1,
                                            "${it.name}".replace("_", " "), false
                                        )
                                    )
                                )
                            }
                    }
                // BPHTB uses the payment destination instead of the inquiry one. It is formatted
                // with the region name (spaces turned into underscores), the region id, the bill
                // name and the BPHTB code.
                categories.findLast { it.code == AppConstants.CODE_BPHTB_BILL }
                    ?.let {
                        applicationModules.findLast { module -> (module.code == AppConstants.CODE_BPHTB_BILL) }
                            ?.let { _ ->
                                opd.opdKabupatenKotaId = it.dinasId
                                opd.opdKabupatenKotaName = it.opdName
                                billMenus.add(
                                    MenuDomainDao(
                                        "${it.name}",
                                        DrawableIds.ic_home_bphtb_bill,
                                        ValdevelApp.myAppContext().getString(
                                            StringIds.feature_tax_payment_tax_payment,
                                            "${localGovt.name}".replace(" ", "_"),
                                            localGovt.kabupatenKotaId,
                                            "${it.name}".replace("_", " "),
                                            AppConstants.CODE_BPHTB_BILL,
                                            false
                                        )
                                    )
                                )
                            }
                    }
                // Service entries always go first and are never trimmed.
                viewModel.historyMenus.addAll(serviceMenus)
                // More than seven entries: cut the tax menus and add an "other" shortcut
                if (serviceMenus.size + taxMenus.size + billMenus.size > 7 && FeatureToggle.isFullMenu().not()) {
                    // Only tax entries are cut, keeping the first 7 minus the service and bill
                    // counts. For example, 2 service, 3 bill and 6 tax make 11, so 2 tax entries
                    // stay and the list ends with 2 + 2 + 3 plus the "other" entry, 8 in all.
                    // FeatureToggle.isFullMenu turns the cut off.
                    viewModel.historyMenus.addAll(
                        taxMenus.subList(0, 7 - serviceMenus.size - billMenus.size)
                    )
                    // Bill entries are always kept whole, and the "other" shortcut goes last.
                    viewModel.historyMenus.addAll(billMenus)
                    viewModel.historyMenus.add(
                        MenuDomainDao(
                            ValdevelApp.myAppContext().getString(StringIds.other_),
                            DrawableIds.ic_home_more,
                            ValdevelApp.myAppContext().getString(StringIds.other_tax_services)
                        )
                    )
                } else {
                    // At seven entries or fewer, or with the full menu on, everything is kept in
                    // service, tax, bill order.
                    viewModel.historyMenus.addAll(taxMenus)
                    viewModel.historyMenus.addAll(billMenus)
                }

                // ENSURE WITH OPD IS MUST
                if (TextUtils.isEmpty(opd.opdKabupatenKotaName)) {
                    // Deleted when the last matched group gave an empty or null office name, or no
                    // group matched. A blank last match therefore drops an office set by an
                    // earlier group.
                    PreferenceStore.delete("OPD_WITH_TAX")
                } else {
                    // Stored as the JSON text made by locator.toJson.
                    PreferenceStore.put("OPD_WITH_TAX",
                        ValdevelApp.locator.toJson(opd)
                    )
                }
            }
            // Runs on every Success, including when categoryDao was already set and no shortcuts
            // were added.
            viewModel.buildHomeMenu()
        }
        // Failure and NoConnection rebuild the home menu on top of the emptied historyMenus, so no
        // region shortcuts appear.
        if (result is Failure) {
            viewModel.buildHomeMenu()
        }
        if (result is NoConnection) {
            viewModel.buildHomeMenu()
        }
    }
}
