/*
 * Shows a search form with a local-government field and a tax-number field, and reacts to the
 * result state published by its view model. Tapping the local-government field opens a web page
 * whose address is built from a string resource and AppConstants.localGovUrl. Tapping search
 * checks both fields and marks each empty one as mandatory. The observer set up in initData shows
 * the overlay while loading and hides it on error or idle.
 */
package com.valdevel.feature_tax_object.ui.searchWelreTix

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentSearchWelreTixBinding
import constants.AppConstants
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.LoadingStopper

internal class SearchWelreTixFragment : BaseAppFragment() {
    /**
     * Resolved lazily through Koin's viewModel delegate, so the constructor's
     * CalculationRepository comes from the Koin graph.
     */
    private val viewModel: SearchWelreTixViewModel by viewModel()
    private val binding by FragmentAutoClearedValueBinding(FragmentSearchWelreTixBinding::bind)

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_tax_object
    }

    override fun initViewModel() {

    }

    override fun onFirstStart() {

    }

    override fun onSetupViews() {
        binding.tvLocalGov.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.hideKeyboard(it, ValdevelApp.instance, it)
            }
            // getString and toWeb run only while the fragment still has a view.
            if (view != null){
                // The resource string is formatted with localGovUrl as its argument before being
                // parsed into a Uri.
                val url = getString(R.string.feature_tax_utils_local_goverment, AppConstants.localGovUrl)
                toWeb(true, Uri.parse(url))
            }
        }

        binding.btnSearch.setOnClickListener {
            if (it.context != null) {
                LoadingStopper.hideKeyboard(it, ValdevelApp.instance, it)
            }
            // Inside this lambda, this refers to the fragment, which validateInputs needs to reach
            // the binding and resources.
            validateInputs(this)
        }
    }

    override fun initData() {
        // The fragment is the lifecycle owner, so updates are delivered only while it is started.
        viewModel.result.observe(this, Observer {
            when (it){
                is LoadingResult -> {
                    showOverlay()
                }
                is SuccessResult -> {
                }
                is ErrorResult -> {
                    hideOverlay()
                }
                is IdleResult -> {
                    hideOverlay()
                }
            }
        })
    }

    companion object {
        /**
         * Each field's error is cleared before it is checked, so an error left from an earlier tap
         * disappears once the field is filled. The two checks are independent: with the local
         * government filled and the tax number empty, only etTaxNumber shows the mandatory
         * message.
         */
        private fun validateInputs(fragment: SearchWelreTixFragment) {
            val mandatory = fragment.getString(R.string.mandatory)

            fragment.binding.tvLocalGov.error = null
            if (TextUtils.isEmpty(fragment.binding.tvLocalGov.text))
                fragment.binding.tvLocalGov.error = mandatory

            fragment.binding.etTaxNumber.error = null
            if (TextUtils.isEmpty(fragment.binding.etTaxNumber.text))
                fragment.binding.etTaxNumber.error = mandatory
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title and black toolbar come back after returning from
        // another screen.
        setToolbarDefaults(getString(R.string.search_tax_object), null, BaseActivity.TOOLBAR_BLACK)
    }
}
