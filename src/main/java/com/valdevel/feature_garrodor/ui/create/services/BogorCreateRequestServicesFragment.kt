/*
 * Drives the first step of a service request: the user picks a kecamatan, then a kelurahan, then a
 * service, each in a spinner whose position 0 is a placeholder prompt. The area stored under
 * SELECTED_AREA supplies the kabupatenKotaId, which onFirstStart uses to fetch locations, and
 * those results arrive through AreaStateHandler. Once a kelurahan is picked, loadCategories asks
 * createViewModel for services, and handleCategoryState fills the service spinner.
 * filterViewModel.opdList and createViewModel.categoryList back the spinners, and a spinner
 * position minus one indexes them, so each list and its adapter must be rebuilt or cleared
 * together.
 */
package com.valdevel.feature_garrodor.ui.create.services

import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner

import co.id.valdevel.domain_garrodor.data.CategoryDomainDao
import co.id.valdevel.domain_garrodor.data.OpdDomainDao

import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.create.filter.FilterServicesViewModel
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentBogorCreateRequestServicesBinding

import app.garrodor.filter.FetchAreaDataJob
import helpers.LoadingStopper
import listeners.AreaSelectionListener
import listeners.AreaStateHandler
import listeners.FragmentRefreshAction
import listeners.FragmentRetryAction
import listeners.ServiceSelectionListener
import app.dispatch.PreferenceStore
import app.garrodor.create.SearchServicesTask

import kotlinx.coroutines.g0_2
import org.koin.androidx.viewmodel.scope.emptyState
import app.ui.callbacks.ResultState

import java.util.ArrayList
import java.util.Locale

class BogorCreateRequestServicesFragment : BaseAppFragment() {

    /**
     * Resolved on first access through g0_2.m; the NONE mode adds no locking around that first
     * access.
     */
    val filterViewModel: FilterServicesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        g0_2.m(this, null, emptyState(), FilterServicesViewModel::class, null)
    }
    /**
     * Supplies categoryState and categoryList; categoryList mirrors the service spinner without
     * its placeholder row.
     */
    val createViewModel: CreateMyRequestViewModel by lazy(LazyThreadSafetyMode.NONE) {
        g0_2.m(this, null, emptyState(), CreateMyRequestViewModel::class, null)
    }
    /**
     * The delegate receives BindingFactory, which binds the already inflated root view instead of
     * inflating a new one.
     */
    val binding: FragmentBogorCreateRequestServicesBinding by FragmentAutoClearedValueBinding(BindingFactory)

    override fun getLayoutId(): Int {
        return R.layout.fragment_bogor_create_request_services
    }

    override fun initData() {
        // no op
    }

    override fun initViewModel() {
        // no op
    }

    /**
     * Parses the stored area JSON and starts fetching locations for its kabupatenKotaId; opdState
     * is observed with AreaStateHandler before the job is launched.
     */
    override fun onFirstStart() {
        var areaDaoObject: LocalGovtDomainDao? = null
        val kelWebId = PreferenceStore.getString("SELECTED_AREA")

        // An empty preference skips parsing, and a parse failure is only printed, which leaves
        // areaDaoObject null.
        if (!TextUtils.isEmpty(kelWebId)) {
            try {
                areaDaoObject = ValdevelApp.jsonParser.fromJson(LocalGovtDomainDao::class.java, kelWebId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val clean = areaDaoObject!!.kabupatenKotaId
        filterViewModel.opdState.observe(this, AreaStateHandler(this))
        val model = filterViewModel
        model.launch(FetchAreaDataJob(model, 1, clean, null, null))
    }

    override fun onSetupViews() {
        binding.btnRequest.setOnClickListener(SubmitClickListener(binding.btnRequest, this))
    }

    /**
     * Re-reads the stored area on every start so the view model and toolbar follow the latest
     * selection; when nothing parses, kabupatenKotaId and areaName keep their previous values.
     */
    override fun onStart() {
        var areaDaoObject: LocalGovtDomainDao? = null
        val kelWebId = PreferenceStore.getString("SELECTED_AREA")

        if (!TextUtils.isEmpty(kelWebId)) {
            try {
                areaDaoObject = ValdevelApp.jsonParser.fromJson(LocalGovtDomainDao::class.java, kelWebId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (areaDaoObject != null) {
            filterViewModel.kabupatenKotaId = areaDaoObject.kabupatenKotaId
            filterViewModel.areaName = areaDaoObject.name
        }

        // Runs after the view model update, so setToolbar below already receives the refreshed
        // areaName.
        super.onStart()
        setToolbar(
            getString(R.string.request_service),
            filterViewModel.areaName,
            0
        )

        val stepsList = resources.getStringArray(R.array.create_service_request)

        // Marks step 1 of the steps listed in the create_service_request array.
        showStepIndicator(
            1,
            stepsList,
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
     * Validates the three spinners and, when each holds a real choice, navigates to
     * CreateRequestServicesFragment with the chosen category.
     */
    class SubmitClickListener(
        view: View,
        private val fragment: BogorCreateRequestServicesFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.context != null) {
                LoadingStopper.stop(v, ValdevelApp, v)
            }

            val requiredText = fragment.getString(R.string.mandatory)
            var result = true

            // Each error is cleared before its check, so a field fixed since the last click loses
            // its message. All three checks always run, so every missing field is flagged at once.
            // Example: positions 0, 2, 0 flag kecamatan and service and return before navigating.
            fragment.binding.tvKecamatan.error = null
            if (fragment.binding.spKecamatan.selectedItemPosition < 1) {
                fragment.binding.tvKecamatan.error = requiredText
                result = false
            }

            fragment.binding.tvKelurahan.error = null
            if (fragment.binding.spKelurahan.selectedItemPosition < 1) {
                fragment.binding.tvKelurahan.error = requiredText
                result = false
            }

            fragment.binding.tvService.error = null
            if (fragment.binding.spService.selectedItemPosition < 1) {
                fragment.binding.tvService.error = requiredText
                result = false
            }

            // Invalid form
            if (!result) return

            try {
                // Position minus one skips the placeholder, so position 3 picks categoryList[2].
                // Any exception from this lookup or from the navigation is printed, and the click
                // ends without leaving the screen.
                val categoryDomainDao: CategoryDomainDao = fragment.createViewModel.categoryList[fragment.binding.spService.selectedItemPosition - 1]

                CreateRequestServicesFragment.navigate(
                    fragment,
                    categoryDomainDao,
                    EmptyAction
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears whatever depends on a changed tier. Tier 1 drops both the kelurahan options and the
     * services, tier 2 drops only the services, and any other value does nothing. Each backing
     * list is cleared together with its adapter.
     */
    fun resetSelection(tier: Int) {
        when (tier) {
            1 -> {
                filterViewModel.opdList.clear()
                binding.spKelurahan.adapter = null
                createViewModel.categoryList.clear()
                binding.spService.adapter = null
            }
            2 -> {
                createViewModel.categoryList.clear()
                binding.spService.adapter = null
            }
        }
    }

    /**
     * Fills a location spinner, with the kecamatan label for tier 1 and the kelurahan label for
     * any other tier. The adapter is removed first, so an empty list leaves the spinner blank and
     * its existing listener unchanged.
     */
    fun populateLocationSpinner(tier: Int, spnLocation: Spinner, OpdDomainDao: ArrayList<OpdDomainDao>) {
        spnLocation.adapter = null
        if (OpdDomainDao.isNotEmpty()) {
            // One slot more than the list, for the placeholder: 3 areas give 4 labels, with the
            // areas at indexes 1 to 3.
            val labels = Array(OpdDomainDao.size + 1) {""}
            val label: String = if (tier == 1) getString(R.string.kecamatan) else getString(
                R.string.kelurahan)
            // The placeholder formats default_spinner with the tier label in lowercase.
            labels[0] = ValdevelApp.getContext().getString(R.string.default_spinner, label.lowercase(
                Locale.getDefault()))
            var i = 0
            for (od in OpdDomainDao) {
                labels[++i] = "${od.opdKabupatenKotaName}"
            }

            val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            spnLocation.adapter = adapter
            // The listener receives the tier and this same list, so a selected position can be
            // mapped back to its entry.
            spnLocation.onItemSelectedListener = AreaSelectionListener(this, tier, OpdDomainDao)
        }
    }

    object BindingFactory : (View) -> FragmentBogorCreateRequestServicesBinding {
        override fun invoke(v: View): FragmentBogorCreateRequestServicesBinding {
            return FragmentBogorCreateRequestServicesBinding.bind(v)
        }
    }

    /**
     * Needs a real kelurahan choice, because the placeholder at position 0 would give index -1.
     * Searches services for that entry within the current kabupatenKotaId, passing an empty id
     * list.
     */
    fun loadCategories() {
        val opdDomainDao: OpdDomainDao = filterViewModel.opdList[binding.spKelurahan.selectedItemPosition - 1]

        // Results are delivered through categoryState, and handleCategoryState then reads them
        // back from categoryList.
        createViewModel.categoryState.observe(this, ::handleCategoryState)

        val model = createViewModel
        val kabupatenKotaId = filterViewModel.kabupatenKotaId
        val ids = ArrayList<Int>()
        model.launch(SearchServicesTask(model, false, kabupatenKotaId, opdDomainDao, null, ids, null, null, null))
    }

    /**
     * Maps each result state to the overlay and the sheets. The service list is built from
     * createViewModel.categoryList, not from anything carried inside state.
     */
    private fun handleCategoryState(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> {
                showOverlay()
            }
            is SuccessResult -> {
                // The old adapter is removed first, so an empty result leaves the service spinner
                // blank; the overlay is still hidden below.
                binding.spService.adapter = null

                val categories = createViewModel.categoryList
                if (categories.isNotEmpty()) {
                    // Uses the same placeholder scheme as populateLocationSpinner, so the category
                    // at index k becomes label k+1.
                    val labels = Array(categories.size + 1) {""}
                    val label = ValdevelApp.getContext().getString(R.string.service)
                    labels[0] = ValdevelApp.getContext().getString(R.string.default_spinner, label.lowercase(
                        Locale.getDefault()))

                    var i = 0
                    for (kl in categories) {
                        labels[++i] = "${kl.name}"
                    }

                    val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, labels)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    binding.spService.adapter = adapter
                    binding.spService.onItemSelectedListener = ServiceSelectionListener(this)
                }

                hideOverlay()
            }
            is IdleResult -> {
                // IdleResult is treated as a lost connection: the overlay is hidden and a sheet
                // offers FragmentRetryAction.
                hideOverlay()
                showNoInternetSheet(
                    FragmentRetryAction(this)
                )
            }
            is ErrorResult -> {
                // Shows a generic message rather than the error carried by state, with
                // FragmentRefreshAction as the sheet's action.
                hideOverlay()
                showFailureSheetFromThrowable(
                    Throwable(getString(R.string.error_message_something_went_wrong)),
                    FragmentRefreshAction(this)
                )
            }
        }
    }
}
