/*
 * Builds the home screen's menu lists and contact entries, and signals results through
 * single-event live data. buildHomeMenu fills homeMenus from the selected local government and the
 * nullable categoryDao. Both of its branches end in addContactMenus, which rebuilds contactMenus
 * from stored preferences and then posts a success flag on statusLiveData. Because that post is
 * the last step, observers can read both lists once it fires.
 */
package id.fendador.feature_installer.ui.home

import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.NotificationDomainDao

import com.valdevel.component_base_feature.BaseViewModel
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.MenuDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao

import app.dispatch.DispatcherProvider
import app.dispatch.PreferenceStore
import app.garrodor.repository.GarrodorRepository
import app.ui.callbacks.DrawableIds
import app.ui.callbacks.ResultState
import app.ui.callbacks.SingleEventLiveData
import app.ui.callbacks.StringIds
import app.ui.callbacks.SuccessResult
import domain.repository.DomainRepository
import allato.AllaToApi
import threads.AppDispatcher
import blog.BlogRepository
import app.feature.FeatureToggle
import features.FeatureStrings

class HomeViewModel(
    val repository: DomainRepository,
    val sessionManager: GarrodorRepository,
    val configStore: BlogRepository,
    val remoteConfig: AllaToApi
) : BaseViewModel() {
    val userLiveData: SingleEventLiveData<ResultState<UserDomainDao>> =
        SingleEventLiveData<ResultState<UserDomainDao>>()
    val notificationsLiveData: SingleEventLiveData<ResultState<List<NotificationDomainDao?>?>?> =
        SingleEventLiveData<ResultState<List<NotificationDomainDao?>?>?>()
    val statusLiveData: SingleEventLiveData<ResultState<Boolean>> = SingleEventLiveData()
    /**
     * When this is set, buildHomeMenu leaves out the service and favorite entries, so homeMenus
     * shrinks from four items (service, history, favorite, draft) to two (history, draft).
     */
    var categoryDao: CategoryDomainDao? = null
    val homeMenus: ArrayList<MenuDomainDao> = arrayListOf()
    val historyMenus: ArrayList<MenuDomainDao> = arrayListOf()
    val contactMenus: ArrayList<MenuDomainDao> = arrayListOf()
    val favoriteMenus: ArrayList<MenuDomainDao> = arrayListOf()

    val blogsLiveData = SingleEventLiveData<ResultState<ArrayList<BlogDomainDao>>>()
    val blogs= arrayListOf<BlogDomainDao>()


    /**
     * If FeatureToggle returns no local government, homeMenus is neither cleared nor rebuilt, so
     * menus from an earlier build stay and only the contact list is refreshed. If it returns one,
     * homeMenus is cleared first, so repeated calls do not duplicate entries.
     */
    fun buildHomeMenu() {
        val localGovt: LocalGovtDomainDao? = FeatureToggle.getLocalGovt()
        if (localGovt != null) {
            localGovt.kabupatenKotaId
            homeMenus.clear()

            if (categoryDao == null) {
                // The order of the add calls fixes the entry order. The service entry's last
                // argument is the Bogor-specific request string when FeatureToggle.isBogor() is
                // true, and the general one otherwise.
                homeMenus.add(
                    MenuDomainDao(
                        ValdevelApp.appContext().getString(StringIds.service),
                        DrawableIds.ic_home_service,
                        ValdevelApp.appContext().getString(
                            if (FeatureToggle.isBogor()) FeatureStrings.feature_garrodor_bogor_create_request_services else FeatureStrings.feature_garrodor_create_request_services,
                            null
                        )
                    )
                )
            }

            homeMenus.add(
                MenuDomainDao(
                    ValdevelApp.appContext().getString(StringIds.history),
                    DrawableIds.ic_home_history,
                    ValdevelApp.appContext().getString(StringIds.feature_garrodor_my_request)
                )
            )

            //favorite
            if (categoryDao == null){
                homeMenus.add(
                    MenuDomainDao(
                        ValdevelApp.appContext().getString(StringIds.favorite),
                        DrawableIds.ic_home_favorite,
                        ValdevelApp.appContext().getString(FeatureStrings.feature_favorite)
                    )
                )
            }

            homeMenus.add(
                MenuDomainDao(
                    ValdevelApp.appContext().getString(StringIds.draft),
                    DrawableIds.ic_home_draft,
                    ValdevelApp.appContext().getString(FeatureStrings.feature_draft)
                )
            )

            //kontak us
            addContactMenus()
        } else {
            //kontak us
            addContactMenus()
        }
    }

    /**
     * Returns the IO dispatcher from a DispatcherProvider created fresh on each call.
     */
    override fun getDispatcher(): AppDispatcher {
        return DispatcherProvider().getIoDispatcher()
    }

    /**
     * Clears contactMenus and adds one entry for each preference key that returns a non-null
     * value, in the order phone, WhatsApp, email, so the list holds zero to three items. The
     * stored value becomes the entry's third argument.
     */
    fun addContactMenus() {
        contactMenus.clear()
        var value = PreferenceStore.getString("CONTACT_US_PHONE")
        if (value != null) contactMenus.add(
            MenuDomainDao(
                ValdevelApp.appContext().getString(StringIds.phone),
                DrawableIds.ic_home_contact_phone,
                value
            )
        )
        var valueWa = PreferenceStore.getString("CONTACT_US_WA")
        if (valueWa != null) contactMenus.add(
            MenuDomainDao(
                ValdevelApp.appContext().getString(StringIds.whatsapp),
                DrawableIds.ic_home_contact_wa,
                valueWa
            )
        )
        var valueEmail = PreferenceStore.getString("CONTACT_US_EMAIL")
        if (valueEmail != null) contactMenus.add(
            MenuDomainDao(
                ValdevelApp.appContext().getString(StringIds.email),
                DrawableIds.ic_home_contact_email,
                valueEmail
            )
        )
        // The flag is posted even when no contact entry was added, so it marks a finished build
        // rather than the presence of contacts.
        statusLiveData.postValue(SuccessResult(true))
    }

    // The handlers' names for the lists above: service menus, tax menus, other menus.
    val mainCategory: CategoryDomainDao? get() = categoryDao
    /**
     * Returns the same list instance as homeMenus, not a copy.
     */
    val primaryMenus: ArrayList<MenuDomainDao> get() = homeMenus
    val secondaryMenus: ArrayList<MenuDomainDao> get() = historyMenus
    val otherMenus: ArrayList<MenuDomainDao> get() = favoriteMenus

    companion object {
        /**
         * Runs buildHomeMenu on the passed instance, with the same clearing and posting.
         */
        fun buildHomeMenu(viewModel: HomeViewModel) = viewModel.buildHomeMenu()
    }

}
