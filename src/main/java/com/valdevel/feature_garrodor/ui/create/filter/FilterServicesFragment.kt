package com.valdevel.feature_garrodor.ui.create.filter

import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.dispatch.PreferenceStore
import app.garrodor.filter.AreaSelectedListener
import app.garrodor.filter.FetchAreaDataJob
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentFilterServicesBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Narrows the services list to a department: one spinner per level of the stored area's
 * department tree (AreaSelectedListener loads the level below a choice). The chosen path goes
 * back to the list as JSON under pass_data.
 */
class FilterServicesFragment : BaseAppFragment() {
    val viewModel: FilterServicesViewModel by viewModel()
    val binding: FragmentFilterServicesBinding by FragmentAutoClearedValueBinding(FragmentFilterServicesBinding::bind)

    override fun getLayoutId(): Int = R.layout.fragment_filter_services

    override fun initViewModel() {}

    override fun initData() {}

    override fun onStart() {
        val area = PreferenceStore.getString("SELECTED_AREA")
        val local = if (TextUtils.isEmpty(area)) null else try {
            ValdevelApp.gson.fromJson(area, LocalGovtDomainDao::class.java)
        } catch (e: Exception) {
            null
        }
        // The area is read before the first start, which loads its departments.
        local?.let {
            viewModel.kabupatenKotaId = it.kabupatenKotaId
            viewModel.areaName = it.name
        }
        super.onStart()
        if (local == null) navigateUp() else setToolbarDefaults(getString(R.string.filter_service), local.name)
    }

    override fun onFirstStart() {
        binding.btnApplyFilter.setOnClickListener {
            setPreviousResult(ValdevelApp.gson.toJson(selectedPath()), getString(R.string.pass_data))
            navigateUp()
        }
        // Level 1 is loaded here; the listener of each spinner loads the level below it.
        viewModel.opdState.observe(this) { state ->
            when (state) {
                is LoadingResult -> showLoading()
                is SuccessResult -> {
                    hideLoading()
                    setupLevel(1, binding.spinnerLevel1, viewModel.level1List, null)
                }
                is ErrorResult -> {
                    hideLoading()
                    showError(state.error)
                }
                is IdleResult -> {
                    hideLoading()
                    showNoConnection { viewModel.execute(FetchAreaDataJob(viewModel, 1, viewModel.kabupatenKotaId, null)) }
                }
            }
            if (state !is LoadingResult && state !is IdleResult) viewModel.opdState.removeObservers(this)
        }
        viewModel.execute(FetchAreaDataJob(viewModel, 1, viewModel.kabupatenKotaId, null))
    }

    fun hideLoading() = hideOverlay()

    fun showNoConnection(onRetry: () -> Unit) = showNoInternetSheet(onRetry)

    private fun spinners() = listOf(binding.spinnerLevel1, binding.spinnerLevel2, binding.spinnerLevel3, binding.spinnerLevel4)

    /** The departments chosen from level 1 down, up to the first level left on its placeholder. */
    private fun selectedPath(): List<OpdDomainDao> {
        val path = arrayListOf<OpdDomainDao>()
        for ((index, spinner) in spinners().withIndex()) {
            val list = viewModel.levelList(index + 1)
            val position = spinner.selectedItemPosition
            if (position <= 0 || position > list.size) break
            path.add(list[position - 1])
        }
        return path
    }

    /** Hides the levels below level, which a new choice at that level makes stale. */
    fun resetLevelsAfter(level: Int) {
        listOf(binding.layoutLevel2, binding.layoutLevel3, binding.layoutLevel4).forEachIndexed { index, layout ->
            if (index + 2 > level) layout.visibility = View.GONE
        }
    }

    /** Fills a level's spinner with a placeholder and the level's departments, and shows it. */
    fun setupLevel(level: Int, spinner: Spinner, options: ArrayList<OpdDomainDao>, layout: View?) {
        val names = listOf(getString(R.string.choose_department)) + options.map { "${it.opdKabupatenKotaName}" }
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, names)
        spinner.onItemSelectedListener = AreaSelectedListener(this, level, options)
        layout?.visibility = View.VISIBLE
    }
}
