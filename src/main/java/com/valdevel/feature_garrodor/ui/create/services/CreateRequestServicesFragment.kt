/*
 * A screen where the user picks a public service for a new request in the stored area. It reads
 * the area, any department filter and passed data from PreferenceStore and the arguments, then
 * asks CreateMyRequestViewModel for the area's services and shows the result list, a department
 * breadcrumb bar, or an empty state. Search text and breadcrumb changes re-filter through the view
 * model, and the reload button, swipe and menu reload from the server. The static routing in the
 * companion is shared with other screens: tapping a service first branches on category.type and
 * its code, then on tipeLayanan, and most targets sit behind a login check on the stored token.
 */
package com.valdevel.feature_garrodor.ui.create.services

import app.ui.lists.ServiceAdapter
import app.ui.lists.ServiceAdapter2
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConstants
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import co.id.valdevel.domain_garrodor.data.WebviewCommonDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.BaseFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.ViewState
import app.ui.callbacks.ResultState
import app.operational.LoadOperationalHourTask
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_smartgov_lite.BuildConfig
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentCreateRequestServicesBinding
import com.google.gson.reflect.TypeToken
import listeners.KeyListener
import app.ui.scroll.KeyboardUtils
import listeners.CheckOpLaporSptpdHandler
import listeners.SearchTextWatcher
import operational.DialogService
import operational.LoadingStopper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import refresh.RefreshAction
import service.AppConstants
import app.ticket.TicketEndpoints

/**
 * Implements both adapters' callbacks: ServiceAdapter reports taps on a service row, and
 * ServiceAdapter2 reports taps on the department breadcrumb chips and removal of the last one. It
 * is open, and setupStepIndicator, initToolbar and onCategorySelected can be overridden to change
 * the step header, toolbar and fallback routing.
 */
open class CreateRequestServicesFragment : BaseAppFragment(), ServiceAdapter.ServiceActions,
    ServiceAdapter2.ServiceListener {
    /**
     * Stays at -1 until onStart reads a stored area; if no area can be read, onStart navigates up
     * and the value stays -1.
     */
    private var kabupatenKotaId: Int = -1
    /**
     * The area's display name, used as the toolbar subtitle in initToolbar.
     */
    private var areaName: String? = null
    /**
     * The pass_data argument; the literal text "null" is turned into a real null in initViewModel.
     */
    private var passData: String? = null
    /**
     * The department breadcrumb chain. Only its last entry is sent as the filter, so for [A, B, C]
     * the search is narrowed to C.
     */
    private var selectedServices = ArrayList<OpdDomainDao>()
    /**
     * Set in onSelected before the hours request is sent, so the success dialog can show this
     * category's name.
     */
    private var selectedCategory: CategoryDomainDao? = null
    /**
     * Sent with every server search and exposed as categoryIds.
     */
    private var selectedServiceIds = ArrayList<Int>()

    override fun getLayoutId(): Int =
        R.layout.fragment_create_request_services

    companion object {
        /** The routing of a chosen service by its code (home's main category card calls it so). */
        fun selectCategory(
            fragment: BaseAppFragment, category: CategoryDomainDao, viewModel: CreateMyRequestViewModel,
            checkSptpd: () -> Unit, onFallthrough: (BaseAppFragment, CategoryDomainDao) -> Unit
        ) = navigateByCategoryType(fragment, category, viewModel, checkSptpd, onFallthrough)

        /** The routing of a chosen service by its tipeLayanan. */
        fun openCategory(fragment: BaseAppFragment, category: CategoryDomainDao, checkSptpd: () -> Unit) =
            navigateToService(fragment, category, checkSptpd)

        /** The routing of a chosen service by its tipeLayanan (the Bogor screen's request button). */
        fun navigate(fragment: BaseAppFragment, category: CategoryDomainDao, checkSptpd: () -> Unit) =
            navigateToService(fragment, category, checkSptpd)

        /** Runs the action behind the login gate. */
        fun runAfterCheck(fragment: BaseAppFragment, onUserLoggedIn: () -> Unit) = requireLogin(fragment, onUserLoggedIn)

        /**
         * The only gate is whether PreferenceStore holds a "USER_TOKEN" value. With no token, the
         * action is not run; an error sheet is shown whose button opens the login screen, and only
         * if the fragment still has a view at that point. With a token, the action runs at once.
         */
        fun requireLogin(fragment: BaseAppFragment, onUserLoggedIn: () -> Unit) {
            val token = PreferenceStore["USER_TOKEN"]
            if (token == null) {
                fragment.showErrorSheetAction(
                    R.drawable.img_action_restricted,
                    ValdevelApp.getContext().getString(R.string.sorry),
                    ValdevelApp.getContext().getString(R.string.error_message_not_yet_login),
                    ValdevelApp.getContext().getString(R.string.login)
                ) {
                    if (fragment.view != null) {
                        BaseFragment.navigateTo(
                            fragment,
                            Uri.parse(ValdevelApp.getContext().getString(R.string.feature_user_login))
                        )
                    }
                }
            } else {
                onUserLoggedIn.invoke()
            }
        }

        /**
         * Stores the category as the view model's selected category first, whatever branch
         * follows. Only categories whose type equals TicketEndpoints.statusClosed are routed here
         * by their code, all behind the login gate; a code that matches no branch does nothing.
         * Any other type sets handled and passes the category to onFallthrough, which is how
         * onInfoClicked reaches navigateToService.
         */
        fun navigateByCategoryType(
            fragment: BaseAppFragment,
            category: CategoryDomainDao,
            viewModel: CreateMyRequestViewModel,
            checkSptpd: () -> Unit,
            onFallthrough: (BaseAppFragment, CategoryDomainDao) -> Unit
        ) {
            viewModel.selectedCategoryState.value = category
            var handled = false

            if (category.type == TicketEndpoints.statusClosed) {
                // Concatenating onto an empty string makes a null code the text "null", so the
                // comparisons below never meet a null.
                val code = "" + category.code
                requireLogin(fragment) {
                    when {
                        code == AppConstants.SERVICE_PAJAK -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_management_solmedor
                                        )
                                    )
                                )
                            }
                        }

                        // Both codes share one path: the caller's checkSptpd lambda decides what
                        // runs. In onInfoClicked this is observeCheckSptpd.
                        code == AppConstants.SERVICE_RETRIBUTION ||
                        code == AppConstants.SERVICE_INSURANCE -> {
                            checkSptpd()
                        }

                        code == AppConstants.SERVICE_PATUNG -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_payment_tax_payment_inquiry,
                                            ApiConstants.VALUE_NAME_PATUNG,
                                            category.id,
                                            ("" + category.name).replace("_", " "),
                                            true
                                        )
                                    )
                                )
                            }
                        }

                        code == AppConstants.SERVICE_IMB -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_payment_tax_payment_inquiry,
                                            ApiConstants.VALUE_GIMB,
                                            category.id,
                                            ("" + category.name).replace("_", " "),
                                            true
                                        )
                                    )
                                )
                            }
                        }

                        code == AppConstants.SERVICE_RETRIBUTION2 -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_payment_tax_payment_inquiry,
                                            ApiConstants.VALUE_GIMB,
                                            category.id,
                                            ("" + category.name).replace("_", " "),
                                            true
                                        )
                                    )
                                )
                            }
                        }

                        // Needs the stored area. If SELECTED_AREA is empty or fails to parse,
                        // localGovtDomain stays null and nothing happens, with no message to the
                        // user.
                        code == AppConstants.SERVICE_MONITORIZED -> {
                            val selectedArea = PreferenceStore["SELECTED_AREA"]
                            var localGovtDomain: LocalGovtDomainDao? = null
                            if (!TextUtils.isEmpty(selectedArea)) {
                                try {
                                    localGovtDomain =
                                        ValdevelApp.gson.fromJson(
                                            selectedArea,
                                            LocalGovtDomainDao::class.java
                                        ) as LocalGovtDomainDao?
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            if (localGovtDomain != null && fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_payment_tax_payment,
                                            ("" + localGovtDomain.name).replace(" ", "_"),
                                            localGovtDomain.kabupatenKotaId,
                                            ("" + category.name).replace("_", " "),
                                            code,
                                            true
                                        )
                                    )
                                )
                            }
                        }

                        code == AppConstants.SERVICE_PBB_SIMPLE -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(
                                            R.string.feature_tax_services_pbb_service,
                                            category.id,
                                            true
                                        )
                                    )
                                )
                            }
                        }

                        // Both codes open the same screen with no arguments from the category.
                        code == AppConstants.SERVICE_PBB_NEW ||
                        code == AppConstants.SERVICE_PBB_DATA -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        fragment.getString(R.string.feature_tax_services_pbb_sppt)
                                    )
                                )
                            }
                        }

                        code == AppConstants.SERVICE_POS -> {
                            if (fragment != null) {
                                BaseFragment.navigateTo(
                                    fragment,
                                    Uri.parse(
                                        ValdevelApp.getContext().getString(
                                            R.string.feature_garrodor_create_snapstruk,
                                            ("" + category.name).replace(" ", "_"),
                                            category.dinasId,
                                            category.id,
                                            category.estimation
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                // Reached only when the type is not statusClosed, so exactly one of the two routes
                // runs for each call.
                handled = true
            }

            if (handled) {
                onFallthrough.invoke(fragment, category)
            }
        }

        /**
         * Attaches CheckOpLaporSptpdHandler to the view model's submit result first and only then
         * starts the check, so the handler is registered before the request runs. Each call adds
         * another observer for the fragment.
         */
        private fun observeCheckSptpd(fragment: CreateRequestServicesFragment) {
            fragment.viewModel.submitSuccessLiveData.observe(
                fragment,
                CheckOpLaporSptpdHandler(fragment)
            )
            fragment.viewModel.checkOpLaporSptpd()
        }

        /**
         * Routes by tipeLayanan alone. Values not listed below, such as 8, do nothing, and so does
         * 5 when checkSptpd is an empty lambda, as in onCategorySelected. Because of the "<= 1"
         * test, 0 and negative values open the create-request form.
         */
        fun navigateToService(
            fragment: BaseAppFragment,
            category: CategoryDomainDao,
            checkSptpd: () -> Unit
        ) {
            val tipeLayanan = category.tipeLayanan
            when {
                // Checked before the "<= 1" branch, though the two never overlap.
                tipeLayanan == 5 -> {
                    checkSptpd.invoke()
                }

                tipeLayanan <= 1 -> {
                    // The form link carries the name with spaces as underscores, the department
                    // id, category id, estimation, true and -1. The view is checked again because
                    // login may happen later, after the fragment has lost its view.
                    requireLogin(fragment) {
                        if (fragment.view != null) {
                            BaseFragment.navigateTo(
                                fragment,
                                Uri.parse(
                                    fragment.getString(
                                        R.string.feature_garrodor_create,
                                        ("" + category.name).replace(" ", "_"),
                                        category.dinasId,
                                        category.id,
                                        category.estimation,
                                        true,
                                        -1
                                    )
                                )
                            )
                        }
                    }
                }

                // Opens the dialer pre-filled with category.value, URI-encoded after "tel:" so
                // characters like "#" survive. This needs no login.
                tipeLayanan == 2 -> {
                    val intent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + Uri.encode(category.value))
                    )
                    fragment.startActivity(intent)
                }

                // Wraps the category's value and icon into a WebviewCommonDomainDao and stores it
                // as JSON under "WEBVIEW_SELECT_WEBHUB" before opening the webview detail screen.
                // The key is removed first, so it only ever holds this one entry.
                tipeLayanan == 3 -> {
                    val webview = WebviewCommonDomainDao(
                        category.id,
                        null,
                        category.value,
                        category.ikon,
                        null,
                        1
                    )
                    PreferenceStore.remove("WEBVIEW_SELECT_WEBHUB")
                    PreferenceStore.putString("WEBVIEW_SELECT_WEBHUB", ValdevelApp.gson.toJson(webview))
                    BaseFragment.navigateTo(
                        fragment,
                        Uri.parse(
                            ValdevelApp.getContext().getString(
                                R.string.feature_webview_detail
                            )
                        )
                    )
                }

                // Hands category.value to any app that can view it as a URI; there is no login
                // check and no guard if no app can handle it.
                tipeLayanan == 4 -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(category.value)
                    fragment.startActivity(intent)
                }

                // Types 7 and 6 send the same arguments (id and name with underscores) to the list
                // and the map screens, both behind login.
                tipeLayanan == 7 -> {
                    requireLogin(fragment) {
                        if (fragment.view != null) {
                            BaseFragment.navigateTo(
                                fragment,
                                Uri.parse(
                                    fragment.getString(
                                        R.string.feature_garrodor_list_information,
                                        category.id,
                                        ("" + category.name).replace(" ", "_")
                                    )
                                )
                            )
                        }
                    }
                }

                tipeLayanan == 6 -> {
                    requireLogin(fragment) {
                        if (fragment.view != null) {
                            BaseFragment.navigateTo(
                                fragment,
                                Uri.parse(
                                    fragment.getString(
                                        R.string.feature_garrodor_map_information,
                                        category.id,
                                        ("" + category.name).replace(" ", "_")
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Auto-cleared binding: it is only valid between view creation and destruction, so the click
     * listeners and callbacks that use it assume a live view.
     */
    protected val binding: FragmentCreateRequestServicesBinding by FragmentAutoClearedValueBinding(
        FragmentCreateRequestServicesBinding::bind
    )
    /**
     * Main-thread handler used by the search box's debounce through the handler and
     * debounceRunnable accessors below.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The search queued on uiHandler; onDestroyView cancels it so it cannot run against a cleared
     * binding.
     */
    private var pendingRunnable: Runnable? = null
    private lateinit var serviceAdapter: ServiceAdapter
    private lateinit var filterAdapter: ServiceAdapter2
    private val viewModel: CreateMyRequestViewModel by viewModel()
    private val operationalHourViewModel: OperationalHourViewModel by viewModel()

    /**
     * Reads the arguments and the one-off department filter. FILTER_OPD_SERVICES is removed
     * whether or not it parsed, so a filter handed over by another screen is applied once. Bad
     * JSON leaves the selection empty.
     */
    override fun initViewModel() {
        passData = requireArguments().getString(getString(R.string.pass_data))
        // The comparison is case-sensitive: only the exact text "null" is cleared, not "NULL".
        if (!TextUtils.isEmpty(passData) && passData.equals("null", ignoreCase = false)) {
            passData = null
        }
        val selected = ArrayList<OpdDomainDao>()
        try {
            val filteredOpd = PreferenceStore["FILTER_OPD_SERVICES"]
            if (!TextUtils.isEmpty(filteredOpd)) {
                val type = object : TypeToken<ArrayList<OpdDomainDao>>() {}.type
                selected.addAll(ValdevelApp.gson.fromJson(filteredOpd, type))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PreferenceStore.remove("FILTER_OPD_SERVICES")
        if (selected.size > 0) {
            selectedServices.addAll(selected)
        }
    }

    /**
     * The area is read before super.onStart so kabupatenKotaId and areaName are set before
     * initToolbar uses the name. If there is no usable area, navigateUp is requested but the rest
     * of onStart still runs.
     */
    override fun onStart() {
        val selectedArea = PreferenceStore["SELECTED_AREA"]
        var localGovtDomain: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(selectedArea)) {
            try {
                localGovtDomain =
                    ValdevelApp.gson.fromJson(selectedArea, LocalGovtDomainDao::class.java) as LocalGovtDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (localGovtDomain != null) {
            kabupatenKotaId = localGovtDomain.kabupatenKotaId
            areaName = localGovtDomain.name
        } else {
            super.navigateUp()
        }
        super.onStart()
        initToolbar()
        setupStepIndicator()
        // A stored SELECTED_OPD of 0 or more hides the department filter button, e.g. "3" hides
        // it. "-1", an empty value or text that is not a number leaves it visible.
        val serviceSelectedId = PreferenceStore["SELECTED_OPD"]
        var selected: Int? = null
        if (!TextUtils.isEmpty(serviceSelectedId)) {
            try {
                selected = serviceSelectedId!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (selected?.let { it > -1 } == true) {
            binding.ivFilterService.visibility = View.GONE
        }
    }

    /**
     * Receives the filter screen's result under the pass_data key as a JSON list of departments
     * and replaces the breadcrumb with it. If parsing fails, the breadcrumb stays cleared and the
     * views are still refreshed. A null result changes nothing.
     */
    override fun onAfterStart() {
        super.onAfterStart()
        observeResult<String?>(getString(R.string.pass_data)) { opdService ->
            opdService?.let {
                selectedServices.clear()
                try {
                    val type = object : TypeToken<List<OpdDomainDao>>() {}.type
                    selectedServices.addAll(ValdevelApp.gson.fromJson(it, type))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                refreshServiceViews()
            }
        }
    }

    /**
     * setupLists must run before any refresh, because refreshServiceViews needs filterAdapter to
     * exist.
     */
    override fun onSetupViews() {
        setupLists()
        initListener()
    }

    /**
     * Both buttons first pass the view to LoadingStopper.stop.
     */
    fun initListener() {
        binding.ivFilterService.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stop(it, ValdevelApp, it)
            }
            if (view != null) {
                // Opened for a result; the chosen departments arrive in the observeResult handler
                // set up in onAfterStart.
                navigateForResult(true, Uri.parse(getString(R.string.feature_garrodor_filter_service)))
            }
        }
        binding.ivClearFilter.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.stop(it, ValdevelApp, it)
            }
            selectedServices.clear()
            refreshServiceViews()
        }
    }

    /**
     * Server search. reset is passed to the view model as is; reload paths pass true and the first
     * load passes false. An empty search box is sent as null, not as an empty string. Each call
     * adds a new observer on categoriesLiveData.
     */
    private fun loadServices(reset: Boolean) {
        viewModel.categoriesLiveData.observe(this) { state -> handleCategoryState(state) }
        val text = binding.etSearch.text
        viewModel.searchServices(
            reset,
            kabupatenKotaId,
            if (selectedServices.isEmpty()) null else selectedServices[selectedServices.size - 1],
            null,
            selectedServiceIds,
            passData,
            if (TextUtils.isEmpty(text)) null else text.toString()
        )
    }

    /**
     * Maps the four result states to the overlay and empty view. Success counts as no error; error
     * and idle both show the error form of the empty view. Whether it is empty is decided in
     * updateEmptyView by the loaded list size.
     */
    private fun handleCategoryState(state: ResultState<*>) {
        when (state) {
            is LoadingResult<*> -> {
                showOverlay()
            }
            is SuccessResult<*> -> {
                updateEmptyView(false)
                hideOverlay()
            }
            is ErrorResult<*> -> {
                updateEmptyView(true)
                hideOverlay()
            }
            is IdleResult<*> -> {
                updateEmptyView(true)
                hideOverlay()
            }
        }
    }

    /**
     * Marks step 1 of the labels in R.array.create_service_request; subclasses can override it.
     */
    open fun setupStepIndicator() {
        showStepIndicator(
            1,
            resources.getStringArray(R.array.create_service_request),
            R.drawable.shape_circle_primary_4,
            R.drawable.shape_circle_white_1,
            R.color.primary_1,
            R.color.primary_1,
            R.color.primary_5,
            R.color.white_1,
            R.color.primary_1
        )
    }

    /**
     * Redraws the breadcrumb chips, shows the bar only when at least one department is chosen,
     * then re-filters the list with the new last department.
     */
    private fun refreshServiceViews() {
        filterAdapter.notifyDataSetChanged()
        if (selectedServices.size == 0) {
            binding.llFilter.visibility = View.GONE
        } else {
            binding.llFilter.visibility = View.VISIBLE
        }
        refreshCategoryFilter()
    }

    /**
     * Runs after every finished load. It stops the pull-to-refresh spinner and moves the cursor to
     * the end of the search text before hiding the keyboard. Empty or not is decided by
     * viewModel.allCategories size, not by the state, so a success with no items still shows the
     * empty screen.
     */
    private fun updateEmptyView(error: Boolean) {
        binding.root.isRefreshing = false
        binding.etSearch.requestFocus()
        binding.etSearch.isFocusable = true
        if (!TextUtils.isEmpty(binding.etSearch.text)) {
            binding.etSearch.setSelection(binding.etSearch.text.length)
        }
        KeyboardUtils.hideKeyboard(binding.etSearch)
        val dataSize = viewModel.allCategories.size
        if (dataSize == 0) {
            binding.btnEmptyReload.visibility = View.VISIBLE
            // The listener is set again on every empty result; each tap reloads with reset true.
            binding.btnEmptyReload.setOnClickListener {
                if (it.context != null) {
                    LoadingStopper.stop(it, ValdevelApp, it)
                }
                loadServices(true)
            }
            binding.llEmpty.visibility = View.VISIBLE
            binding.rvServices.visibility = View.GONE
            if (error) {
                binding.ivEmpty.setImageResource(R.drawable.img_action_not_found)
                binding.tvEmptyTitle.text =
                    getString(R.string.error_message_something_went_wrong)
                binding.tvEmptyDetail.text = getString(R.string.please_try_again)
            } else {
                val selectedArea = PreferenceStore["SELECTED_AREA"]
                var localGovtDomain: LocalGovtDomainDao? = null
                if (!TextUtils.isEmpty(selectedArea)) {
                    try {
                        localGovtDomain =
                            ValdevelApp.gson.fromJson(selectedArea, LocalGovtDomainDao::class.java) as LocalGovtDomainDao?
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Parsed again here rather than using kabupatenKotaId, so a null or unparseable
                // area gives a null id and comingSoon is false.
                val areaId = localGovtDomain?.kabupatenKotaId
                // Areas whose services are announced as coming soon
                val comingSoon = when (BuildConfig.FLAVOR) {
                    "dev" -> areaId == 24
                    "demo" -> areaId == 24
                    else -> areaId == 24
                }
                if (comingSoon) {
                    binding.tvEmptyTitle.text =
                        getString(R.string.coming_soon)
                    binding.tvEmptyDetail.text =
                        getString(R.string.please_wait_for_the_services)
                    binding.ivEmpty.setImageResource(R.drawable.img_action_waiting)
                } else {
                    binding.ivEmpty.setImageResource(R.drawable.img_action_not_found)
                    binding.tvEmptyTitle.text =
                        getString(R.string.error_message_data_not_found)
                    binding.tvEmptyDetail.text =
                        getString(R.string.please_try_again)
                }
            }
        } else {
            binding.llEmpty.visibility = View.GONE
            binding.rvServices.visibility = View.VISIBLE
        }
        // Always called, so the list redraws in both the empty and the filled case.
        serviceAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the service list over viewModel.allCategories and hooks the search box to
     * SearchTextWatcher and KeyListener. The first load runs before the breadcrumb adapter is
     * created; that is fine because the load path only touches serviceAdapter. refreshServiceViews
     * has to come after filterAdapter is set, or the lateinit property would throw.
     */
    private fun setupLists() {
        serviceAdapter =
            ServiceAdapter(this, viewModel.allCategories)
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.rvServices.layoutManager = layoutManager
        binding.rvServices.adapter = serviceAdapter
        binding.etSearch.addTextChangedListener(SearchTextWatcher(this))
        binding.etSearch.setOnKeyListener(
            KeyListener(
                this,
                2
            )
        )
        loadServices(false)
        filterAdapter =
            ServiceAdapter2(this, selectedServices)
        val layoutManagerFilter = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvFilter.layoutManager = layoutManagerFilter
        binding.rvFilter.adapter = filterAdapter
        refreshServiceViews()
        // Swipe-to-refresh is handled by RefreshAction, built with this fragment.
        binding.root.setOnRefreshListener(
            RefreshAction<CreateRequestServicesFragment?>(
                this,
                6
            )
        )
    }

    /**
     * Shows the category's operating hours in a dialog. Each tap adds another observer on
     * hoursLiveData. An error result gives a data-not-found toast and an idle result a
     * connection-error toast.
     */
    override fun onSelected(category: CategoryDomainDao) {
        operationalHourViewModel.hoursLiveData.observe(this) { info ->
            when (info) {
                is LoadingResult -> {
                    showOverlay()
                }
                is SuccessResult -> {
                    hideOverlay()
                    DialogService.show(
                        this,
                        selectedCategory?.name ?: "",
                        info.value
                    )
                }
                is ErrorResult -> {
                    hideOverlay()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_message_data_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is IdleResult -> {
                    hideOverlay()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_message_connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        selectedCategory = category
        operationalHourViewModel.executeUseCase(LoadOperationalHourTask(operationalHourViewModel, category.id))
    }

    /**
     * Cuts the breadcrumb back to the tapped chip, inclusive. With [A, B, C, D] and position 1,
     * [A, B] remain. position must be below the list size, or selected[index] throws.
     */
    override fun onFilterItemClicked(position: Int) {
        val selected = ArrayList<OpdDomainDao>()
        selected.addAll(selectedServices)
        selectedServices.clear()
        var index = 0
        while (index <= position) {
            selectedServices.add(selected[index])
            ++index
        }
        refreshServiceViews()
    }

    /**
     * Requires a non-empty breadcrumb; on an empty one it throws NoSuchElementException rather
     * than ignoring the call.
     */
    override fun onRemoveLast() {
        selectedServices.let {
            if (it.isEmpty()) {
                throw NoSuchElementException("List is empty.")
            } else {
                it.removeAt(it.lastIndex)
                refreshServiceViews()
            }
        }
    }

    /**
     * Type and code routing first. For codes that go through checkSptpd this fragment observes and
     * starts the check; other types fall through to onCategorySelected.
     */
    override fun onInfoClicked(category: CategoryDomainDao) {
        navigateByCategoryType(
            this, category, viewModel,
            { observeCheckSptpd(this) },
            { frag, cat -> onCategorySelected(frag, cat) }
        )
    }

    /**
     * Fallback routing with an empty checkSptpd, so tipeLayanan 5 does nothing here unless a
     * subclass overrides this.
     */
    open fun onCategorySelected(fragment: BaseAppFragment, category: CategoryDomainDao) {
        navigateToService(fragment, category) { }
    }

    /**
     * Local narrowing through filterCategories with the search text (null when empty) and the last
     * breadcrumb department, without a new server search; the outcome still arrives on
     * categoriesLiveData.
     */
    private fun refreshCategoryFilter() {
        viewModel.categoriesLiveData.observe(this) { state -> handleCategoryState(state) }
        val text = binding.etSearch.text
        viewModel.filterCategories(
            if (TextUtils.isEmpty(text)) null else text.toString(),
            if (selectedServices.isEmpty()) null else selectedServices[selectedServices.size - 1]
        )
    }

    override fun initData() {
        // Nothing to do for init data...
    }

    /**
     * The refresh item is added with no id, so onOptionsItemSelected treats it as "any item that
     * is not home".
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(getString(R.string.refresh))
            .setTitle(getString(R.string.refresh))
            .setIcon(R.drawable.ic_refresh)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Cancels the pending debounced search, then deletes the view model's draft key from
     * PreferenceStore before the view is torn down.
     */
    override fun onDestroyView() {
        pendingRunnable?.let {
            uiHandler.removeCallbacks(it)
        }
        PreferenceStore.delete(CreateMyRequestViewModel.DRAFT_OBJECT_KEY)
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
            }
            else -> {
                // A menu reload is ignored while the loading overlay is shown, so taps cannot
                // stack loads. Returning false leaves the item to other handlers too.
                if (!overlayShown) {
                    binding.root.isRefreshing = false
                    loadServices(true)
                }
            }
        }
        return false
    }

    open fun initToolbar() = setToolbarDefaults(getString(R.string.request_service), areaName)

    /** The search box's debounce (SearchTextWatcher): the main-thread handler and its queued search. */
    val handler: Handler get() = uiHandler
    /**
     * Read and replaced by the search watcher so a new keystroke can cancel the queued search
     * before posting another.
     */
    var debounceRunnable: Runnable?
        get() = pendingRunnable
        set(value) { pendingRunnable = value }

    /** Narrows the loaded services by the search text and the chosen department. */
    fun performSearch() = refreshCategoryFilter()

    /** Loads the area's services again from the server. */
    fun loadCategories() = loadServices(true)

    /**
     * Same as loadCategories: a full reload with reset true.
     */
    fun refreshCategories() = loadServices(true)

    /** The services a chain may go on with (ChainServicesFragment); empty: all of the area's. */
    val categoryIds: ArrayList<Int> get() = selectedServiceIds

    /**
     * Gives outside code the same view model instance this screen searches with.
     */
    val filterViewModel: CreateMyRequestViewModel get() = viewModel
}
