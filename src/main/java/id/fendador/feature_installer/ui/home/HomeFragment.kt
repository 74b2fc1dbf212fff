/*
 * Drives the home screen: it restores the chosen area from preferences, checks stored update
 * notices, loads the current user and then fills the service, notification and blog sections from
 * HomeViewModel. onStart starts the chain by observing userLiveData and running
 * CallCurrentUserTask. Only a successful user load with a name sets userLoaded, and that flag
 * gates every header click through isDataReady. Further observers and tasks for services,
 * notifications and blogs start only after that success. onResume registers a notification
 * receiver and onPause removes it, so the badge follows ValdevelApp.notifCount while the screen is
 * visible.
 */
package id.fendador.feature_installer.ui.home

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import blog.list.HorizontalBlogAdapter as BlogAdapter
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState
import com.valdevel.component_base_feature.ViewState
import com.valdevel.component_base_feature.R as BaseR
import com.valdevel.component_notif.NotifDao
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_common.data.MenuDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_utils.data.BlogDomainDao
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy
import app.home.handlers.BlogLoader
import app.home.handlers.BlogStateHandler
import app.home.handlers.CallCurrentUserTask
import app.home.handlers.CallNotificationTask
import app.home.handlers.CallServicesTask
import app.home.handlers.CheckOpLaporSptpdHandler
import app.home.handlers.NotifStateHandler
import app.home.handlers.RefreshOperationalAction
import app.home.handlers.RefreshOperationalOnFailAction
import app.home.handlers.ServicesStateHandler
import id.fendador.feature_installer.BuildConfig
import id.fendador.feature_installer.R
import id.fendador.feature_installer.databinding.FragmentHomeBinding
import java.util.Calendar
import java.util.Locale
import loading.LoadingStopper
import app.garrodor.create.CheckOpLaporSptpdLambda
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.res.PermissionHelper
import app.dispatch.PreferenceStore
import update.UpdateChecker

class HomeFragment : BaseAppFragment(),
        NotificationBroadcastReceiver.NotificationListener,
        BlogAdapter.OnHorizontalBlogClickListener {

    var spanCount = 4
    var screenWidth = 100
    /**
     * The binding is auto-cleared with the view, so it may only be touched between view creation
     * and onDestroyView.
     */
    val binding by FragmentAutoClearedValueBinding(FragmentHomeBinding::bind)
    private var notificationReceiver: NotificationBroadcastReceiver? = null
    /**
     * Scoped to this fragment, while the two sharedViewModel fields below are scoped to the host
     * activity and shared with its other screens.
     */
    val homeViewModel by viewModel<HomeViewModel>()
    internal val operationalHourViewModel by sharedViewModel<OperationalHourViewModel>()
    val createRequestViewModel by sharedViewModel<CreateMyRequestViewModel>()

    /**
     * Parsed from the SELECTED_AREA preference in each onStart; null sends the user to the
     * location picker.
     */
    private var selectedArea: LocalGovtDomainDao? = null
    var category: CategoryDomainDao? = null

    override fun onDestroyView() {
        // onPause already unregisters the receiver and nulls this field, so this usually finds
        // null; the catch covers a receiver that is no longer registered.
        try {
            notificationReceiver?.let {
                requireContext().unregisterReceiver(it)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        try {
            // Hands the window back to the activity with system bar backgrounds drawn, translucent
            // status off and a transparent status bar, before the light status bar state is set
            // and super tears down the view.
            val activity = activity
            if (activity is BaseActivity) {
                val w = activity.window
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                w.statusBarColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        updateActivityState(BaseActivity.LIGHT_STATUS_BAR)
        super.onDestroyView()
    }

    override fun navigateUp() {
        handleBackPress()
    }

    override fun onPause() {
        notificationReceiver?.let {
            requireContext().unregisterReceiver(it)
        }
        // Clearing the field makes the next onResume register a fresh receiver, so one receiver is
        // never registered twice.
        notificationReceiver = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // reset notif
        notificationReceiver = NotificationBroadcastReceiver()
        // The receiver calls back onNotificationReceived, which only refreshes the badge.
        notificationReceiver?.listener = this
        requireContext().registerReceiver(
                notificationReceiver,
                IntentFilter(getString(R.string.notification_broadcast_receiver))
        )
        // The badge is synced with ValdevelApp.notifCount when the screen comes back.
        updateNotificationBadge()
    }

    override fun onStart() {
        // A blank value or malformed JSON both leave selectedArea null, which later opens the area
        // selection screen.
        val area = PreferenceStore.getString("SELECTED_AREA")
        try {
            selectedArea =
                if (!TextUtils.isEmpty(area))
                    ValdevelApp.jsonHelper.fromJson(area, LocalGovtDomainDao::class.java)
                else
                    null
        } catch (e: Exception) {
            e.printStackTrace()
            selectedArea = null
        }

        super.onStart()
        updateActivityState(BaseActivity.LIGHT_STATUS_BAR)

        // update
        val updateChecker = UpdateChecker()
        updateChecker.context = context
        // Long and null settings only shape serialization; this gson is used here only to parse
        // the three stored update notices.
        val gson = GsonBuilder().apply {
            setLongSerializationPolicy(LongSerializationPolicy.STRING)
            serializeNulls()
        }.create()

        updateChecker.run {
            context?.let { cxt ->
                var urlTargetFendadorAPI = PreferenceStore.getString("URL_TARGET_FENDADOR_API").orEmpty()
                if (TextUtils.isEmpty(urlTargetFendadorAPI)) {
                    urlTargetFendadorAPI = when {
                        BuildConfig.FLAVOR == "dev" -> "https://testapi.cityservices.example/"
                        BuildConfig.FLAVOR == "demo" -> "https://demo.api.cityservices.example/"
                        else -> "https://api.cityservices.example/"
                    }
                }
                // UPDATE_APK notice: it applies when its targetUrl is empty or is contained,
                // case-sensitively, in the API base URL. For example, base "abc/def/" matches
                // targetUrl "def" but not "DEF".
                val updateApkJson = PreferenceStore.getStringOrNull("UPDATE_APK")
                if (!TextUtils.isEmpty(updateApkJson)) {
                    try {
                        val notifDao: NotifDao? = gson.fromJson(updateApkJson, NotifDao::class.java)
                        notif = notifDao
                        if (notifDao != null) {
                            if (TextUtils.isEmpty(notifDao.targetUrl) || (!TextUtils.isEmpty(urlTargetFendadorAPI) && urlTargetFendadorAPI.contains(
                                        notifDao.targetUrl.toString(),
                                        false
                                    ))
                            ) {
                                // If the package lookup fails, localVersion stays empty, so any
                                // notice with a version counts as newer.
                                var localVersion = ""
                                try {
                                    val info = cxt.packageManager.getPackageInfo(cxt.packageName, 0)
                                    localVersion = info.versionName.orEmpty()
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                }

                                // Installed "1.2" against notice "1.3" starts the update. A
                                // matching or empty notice version removes the stored key so it is
                                // not checked again.
                                if (!TextUtils.isEmpty(notifDao.version) && localVersion != notifDao.version.toString()) {
                                    startUpdate()
                                } else {
                                    PreferenceStore.remove("UPDATE_APK")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // UPDATE_URL notice: it has no version check and starts the update whenever the
                // target matches. It is not removed here.
                val updateUrlJson = PreferenceStore.getStringOrNull("UPDATE_URL")
                if (!TextUtils.isEmpty(updateUrlJson)) {
                    try {
                        val notifDao = gson.fromJson(updateUrlJson, NotifDao::class.java)
                        notif = notifDao
                        if (notifDao != null) {
                            if (TextUtils.isEmpty(notifDao.targetUrl) || (!TextUtils.isEmpty(urlTargetFendadorAPI) && urlTargetFendadorAPI.contains(
                                        notifDao.targetUrl.toString(),
                                        false
                                    ))
                            ) {
                                startUpdate()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // FORCE_DOWN notice: only one exact action code, compared case-sensitively,
                // reaches the version check. An empty or different action drops the key.
                val forceUpdateJson = PreferenceStore.getStringOrNull("FORCE_DOWN")
                if (!TextUtils.isEmpty(forceUpdateJson)) {
                    try {
                        val notifDao = gson.fromJson(forceUpdateJson, NotifDao::class.java)
                        // Each of the three blocks overwrites notif, so when several keys are
                        // stored, the last parsed notice is the one left on the checker.
                        notif = notifDao

                        if (notifDao != null) {
                            if (TextUtils.isEmpty(notifDao.targetUrl) || (!TextUtils.isEmpty(urlTargetFendadorAPI) && urlTargetFendadorAPI.contains(
                                        notifDao.targetUrl.toString(),
                                        false
                                    ))
                            ) {
                                if (!TextUtils.isEmpty(notifDao.action)) {
                                    if (notifDao.action.toString().equals("ACTION_CODE_PLACEHOLDER", false)) {
                                        var localVersion = ""
                                        try {
                                            val info = cxt.packageManager.getPackageInfo(cxt.packageName, 0)
                                            localVersion = info.versionName.orEmpty()
                                        } catch (e: PackageManager.NameNotFoundException) {
                                            e.printStackTrace()
                                        }

                                        if (!TextUtils.isEmpty(notifDao.version) && localVersion != notifDao.version.toString()) {
                                            startUpdate()
                                        } else {
                                            PreferenceStore.remove("FORCE_DOWN")
                                        }
                                    } else {
                                        PreferenceStore.remove("FORCE_DOWN")
                                    }
                                } else {
                                    PreferenceStore.remove("FORCE_DOWN")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        val displaymetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displaymetrics)
        // Kept in screenWidth for later use; it is refreshed on every start in case the width
        // changed.
        screenWidth = displaymetrics.widthPixels


        if (selectedArea == null) {
            // The picker opens only while a view exists, since openUri needs one.
            view?.let { openUri(true, Uri.parse(getString(R.string.feature_selected_main_location))) }
        } else {
            binding.tvKabkotName.text = "${selectedArea?.name}"
        }
        // The area selector row shows only in single-app mode; its click handler checks the same
        // mode again.
        binding.llKabkot.visibility = if (isSingleAppMode()) View.VISIBLE else View.GONE
        observeViewModels()

        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val copyright = getString(R.string.copyright, "" + currentYear)
        binding.tvCopyright.text = copyright
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        binding.tvCopyright.visibility = if (isSingleAppMode()) View.VISIBLE else View.INVISIBLE
        binding.ivSponsor.visibility = View.GONE


        // The runtime notification permission exists from Android 13 (API 33), so older versions
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionHelper = PermissionHelper(context)
            permissionHelper.request(this, listOf("notification"), 136)
        }

    }

    /**
     * Called from every onStart; the user load drives all later loading in handleCurrentUserState.
     */
    fun observeViewModels() {
        // user status
        homeViewModel.userLiveData.observe(this, ::handleCurrentUserState)
        homeViewModel.executeUseCase(CallCurrentUserTask(homeViewModel, null))
    }

    private fun handleCurrentUserState(state: ResultState<UserDomainDao>) {
        when (state) {
            is LoadingResult -> showEmptyState()
            is SuccessResult -> {
                // A user with a blank fullName leaves userLoaded false, so header clicks keep
                // showing the wait toast.
                val userDao = state.value
                if (!TextUtils.isEmpty(userDao.fullName)) {
                    userLoaded = true
                    // The first character of the name is upper-cased for the avatar, so "xy z"
                    // shows "X".
                    binding.tvInitial.text = userDao.fullName?.substring(0, 1)?.uppercase(Locale.getDefault())
                    binding.tvName.text = "Hi, ${userDao.fullName}"
                }

                // Stays true unless a noTelp profile entry exists. With several entries, the last
                // one decides.
                var needEdit: Boolean = true
                if (userDao.profiles != null) {
                    /* get the latest phone number entry */
                    val phoneNumber = userDao.profiles
                            ?.lastOrNull { "${it.name}" == "noTelp" }

                    if (phoneNumber != null) {
                        val value = phoneNumber.actualValue
                        // A value of null, "", "   " or "0" keeps needEdit true; "0812" turns it
                        // false.
                        needEdit = TextUtils.isEmpty(value) ||
                                null == value ||
                                value.isEmpty() ||
                                value.isBlank() ||
                                "0" == value
                    }
                }
                if (needEdit) {
                    Toast.makeText(
                            requireContext(),
                            getString(R.string.please_complete_profile),
                            Toast.LENGTH_LONG
                    ).show()
                    // Loading continues below even after the profile screen opens.
                    view?.let { openUri(true, Uri.parse(getString(BaseR.string.feature_user_update))) }
                }
                // retrieve status
                homeViewModel.statusLiveData.observe(
                        this,
                        ServicesStateHandler(this)
                )
                homeViewModel.executeUseCase(CallServicesTask(homeViewModel, null))

                // retrieve notif
                homeViewModel.notificationsLiveData.observe(
                        this,
                        NotifStateHandler(this)
                )
                homeViewModel.executeUseCase(CallNotificationTask(homeViewModel, null))

                // retrieve blog
                homeViewModel.blogsLiveData.observe(
                        this,
                        BlogStateHandler(this)
                )
                homeViewModel.executeUseCase(BlogLoader(homeViewModel, null))
            }
            is ErrorResult -> {
                showContentState()
                // A failed load and an idle state both show the content and a failure sheet, but
                // each passes its own retry action.
                showFailureSheet(null, RefreshOperationalAction(this))
            }
            is IdleResult -> {
                showContentState()
                showFailureSheet(null, RefreshOperationalOnFailAction(this))
            }
            else -> Unit
        }
    }

    /*
     * Hide loading and show each section that has data
     * */
    fun showContentState() {
        binding.lvLoading.visibility = View.GONE
        // When firstStart is true, the loading view is hidden but section visibility is left
        // unchanged.
        if (!firstStart) {
            // Each section shows only when its list has entries: homeMenus for government,
            // historyMenus for tax and favoriteMenus for daily services.
            binding.llGovServices.visibility =
                    if (homeViewModel.homeMenus.size == 0) View.GONE else View.VISIBLE
            binding.llTaxServices.visibility =
                    if (homeViewModel.historyMenus.size == 0) View.GONE else View.VISIBLE
            binding.llDailyServices.visibility =
                    if (homeViewModel.favoriteMenus.size == 0) View.GONE else View.VISIBLE
            updateBlogVisibility()
        }
    }

    /**
     * Set only by a successful user load with a non-empty name; isDataReady reads it.
     */
    private var userLoaded = false

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun onSetupViews() {
        binding.llKabkot.setOnClickListener {
            // Each header click is reported to LoadingStopper.trackClick first, then navigates
            // only once the user is loaded.
            if (it.context != null) {
                LoadingStopper.trackClick(it, ValdevelApp.Companion, it)
            }
            // Area selection can be reopened only in single-app mode, matching when llKabkot is
            // visible.
            if (isSingleAppMode()) {
                if (isDataReady(this)) {
                    view?.let {
                        openUri(
                            true,
                            Uri.parse(getString(R.string.feature_selected_main_location))
                        )
                    }
                }
            }
        }
        binding.tvInitial.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.trackClick(it, ValdevelApp.Companion, it)
            }
            if (isDataReady(this)) {
                view?.let {
                    openUri(
                        true,
                        Uri.parse(getString(R.string.feature_user_account))
                    )
                }
            }
        }
        binding.rlNotif.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.trackClick(it, ValdevelApp.Companion, it)
            }
            if (isDataReady(this)) {
                view?.let {
                    openUri(
                        true,
                        Uri.parse(getString(R.string.feature_garrodor_my_notif))
                    )
                }
            }
        }
        binding.tvMore.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.trackClick(it, ValdevelApp.Companion, it)
            }
            if (isDataReady(this)) {
                view?.let {
                    openUri(
                        true,
                        Uri.parse(getString(R.string.feature_tax_utils_blog))
                    )
                }
            }
        }
    }

    override fun initViewModel() {}
    override fun initData() {}

    override fun onFirstStart() {}

    /*
     * Opens the deep link of a clicked menu
     * */
    fun openMenuUrl(menus: MenuDomainDao) {
        // A null url does nothing. The other_tax_services entry, matched ignoring case, goes to
        // the create-request screen; any other url is opened as a deep link directly.
        menus.url?.let {
            if (it.equals(getString(R.string.other_tax_services), true)) {
                // create URL deeplink
                val uri = ValdevelApp.appContext.getString(
                    R.string.feature_garrodor_create_request_services,
                    ValdevelApp.appContext.getString(R.string.service)
                )
                // update KECAMATAN / OPD
                val opdWithTax = PreferenceStore.getString("OPD_WITH_TAX")
                var opdDomain: OpdDomainDao? = null
                try {
                    if (!TextUtils.isEmpty(opdWithTax)) {
                        opdDomain =
                            ValdevelApp.jsonHelper.fromJson(opdWithTax, OpdDomainDao::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // A parsed OPD is stored as a one-element JSON list under FILTER_OPD_SERVICES
                // before navigating. A missing or malformed OPD_WITH_TAX leaves any earlier filter
                // as it was.
                if (opdDomain != null) {
                    val opdDomains: MutableList<OpdDomainDao> = ArrayList()
                    opdDomains.add(opdDomain)
                    PreferenceStore.putString(
                        "FILTER_OPD_SERVICES", ValdevelApp.jsonHelper.toJson(
                            opdDomains
                        )
                    )
                }
                // open deeplink
                try {
                    if (view != null) {
                        openUri(true, Uri.parse(uri))
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    if (view != null) {
                        openUri(true, Uri.parse(it))
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /*
     * Opens the blog detail of a clicked blog item
     * */
    @SuppressLint("StringFormatMatches")
    override fun onBlogClick(blogDomain: BlogDomainDao) {
        // Uri.encode escapes the title for the path, so "a b" becomes "a%20b".
        view?.let {
            openUri(
                true,
                Uri.parse(getString(R.string.feature_tax_utils_blog_detail, blogDomain.id, Uri.encode(blogDomain.title)))
            )
        }
    }

    /*
     * Show loading animation if no menu is loaded yet and hide the sections
     * */
    fun showEmptyState() {
        // The spinner shows only before any home menu has loaded, so a reload with menus already
        // present shows no spinner.
        if (homeViewModel.homeMenus.size == 0) {
            binding.lvLoading.visibility = View.VISIBLE
        }
        // Outside the first start, all four sections are hidden until showContentState or the
        // handlers reveal them again.
        if (!firstStart) {
            binding.llGovServices.visibility = View.GONE
            binding.llTaxServices.visibility = View.GONE
            binding.llDailyServices.visibility = View.GONE
            binding.llNews.visibility = View.GONE
        }
    }

    fun observeCreateRequestViewModel() {
        // Observes the create-request submit result with CheckOpLaporSptpdHandler, then runs
        // CheckOpLaporSptpdLambda's invoke as the use case.
        createRequestViewModel.submitSuccessLiveData.observe(
            this,
            CheckOpLaporSptpdHandler(this)
        )
        createRequestViewModel.executeUseCase(
                CheckOpLaporSptpdLambda(
                        createRequestViewModel
                )::invoke
        )
    }

    /* reset notification badge */
    override fun onNotificationReceived(message: String) {
        updateNotificationBadge()
    }

    fun updateBlogVisibility() {
        binding.llNews.visibility = View.VISIBLE
        // The news block always shows; an empty blogs list swaps the list for the not-found view.
        if (homeViewModel.blogs.size == 0) {
            binding.rvBlog.visibility = View.GONE
            binding.llBlogNotFound.visibility = View.VISIBLE
        } else {
            binding.rvBlog.visibility = View.VISIBLE
            binding.llBlogNotFound.visibility = View.GONE
        }
    }

    fun updateNotificationBadge() {
        val notifCount = ValdevelApp.notifCount
        try {
            // A zero count also deletes the stored NOTIF_KEY preference; any other count,
            // including a negative one, shows the dot.
            if (notifCount == 0) {
                PreferenceStore.remove(ValdevelApp.NOTIF_KEY)
                binding.ivNotifNew.visibility = View.GONE
            } else {
                binding.ivNotifNew.visibility = View.VISIBLE
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns false and shows a short toast, made of the please_wait and retrieve_data strings
         * joined by a comma, until userLoaded is set.
         */
        private fun isDataReady(fragment: HomeFragment): Boolean {
            return if (!fragment.userLoaded) {
                val context = fragment.requireContext()
                Toast.makeText(
                    context, fragment.getString(R.string.please_wait) + ", " +
                            fragment.getString(R.string.retrieve_data),
                    Toast.LENGTH_SHORT
                )
                    .show()
                false
            } else true
        }
    }
}
