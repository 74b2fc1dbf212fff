/*
 * Shows one tax object and its unpaid PBB total, looked up from the pass_id and pass_data
 * arguments. initViewModel parses the arguments, and onFirstStart either starts
 * FetchPbbDataCoroutine or leaves. handleWelreTixResult then binds the list that arrives on
 * pbbListState. The add button sends the shown object to RequestTaxObjectDetailCoroutine, and
 * pbbFlagState answers with success or failure sheets. navigateUp and onSheetHidden share
 * isLoadFailed, so the screen closes after a failed or empty load.
 */
package com.valdevel.feature_tax_object.ui.pbb.detail

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import adapter.TaxObjectBinder
import app.res.CurrencyFormatter
import androidx.lifecycle.Observer
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.domain_tax_smartgov.data.DranoZoDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentWelreTixBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import pbb.AddTaxObjectFailureRetryAction
import pbb.AddTaxObjectNoConnectionRetryAction
import pbb.AddTaxObjectRetryAction
import pbb.FetchPbbDataCoroutine
import pbb.PbbNoConnectionRetryAction
import pbb.PbbRetryAction
import pbb.RequestTaxObjectDetailCoroutine
import report.NonPbbReportList.NonPbbReportCallback

class PbbFragment : BaseAppFragment(), NonPbbReportCallback {

    /**
     * Koin resolves this lazily on first access.
     */
    private val viewModel: PbbViewModel by viewModel()

    private val binding by FragmentAutoClearedValueBinding(FragmentWelreTixBinding::bind)

    /**
     * Set only when a non-empty list reaches handleWelreTixResult; reading it earlier throws
     * UninitializedPropertyAccessException, which is why the add button is shown only after the
     * assignment.
     */
    private lateinit var welreTix: WelreTixDomainDao
    /**
     * -1 means no usable pass_data, and onFirstStart then leaves instead of loading.
     */
    private var welreTixId: Int = -1
    private var passId: String? = null

    /**
     * Once true, navigateUp leaves without waiting and any hidden sheet closes the screen.
     */
    private var isLoadFailed: Boolean = false


    override fun onDranoZoSelected(dao: DranoZoDomainDao?) {
        // Dont use
    }

    override fun navigateUp() {
        // After a failed load the screen leaves at once; otherwise the leave is handed to
        // runAfterActivityReady.
        if(isLoadFailed) {
            super.navigateUp()
        }else{
            runAfterActivityReady {
                super.navigateUp()
            }
        }
    }
    /*View Model*/
    override fun initViewModel() {
        passId = requireArguments().getString(
            getString(R.string.pass_id)
        )

        val extraData = requireArguments().getString(
            getString(R.string.pass_data)
        )

        // A pass_data that is not a number is logged and ignored, so welreTixId stays -1.
        if(!TextUtils.isEmpty(extraData)){
            try{
                // TextUtils.isEmpty is true for null, so the !! only meets a non-empty string; for
                // example "42" gives welreTixId 42.
                welreTixId = extraData!!.toInt()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

         val extraAction = if (
            requireArguments().containsKey(
                getString(R.string.pass_action)
            )
        ) requireArguments().getString(
            getString(R.string.pass_action)
        ) else null



    }

    override fun onFirstStart() {
        // Both arguments are required: passId "abc" with welreTixId 7 loads, while an empty passId
        // or an id of -1 closes the screen. super.navigateUp skips this fragment's own override,
        // so that leave does not wait for runAfterActivityReady.
        if(!TextUtils.isEmpty(passId) && welreTixId != -1){
            fetchPbbData()
        }else{
            super.navigateUp()
        }
    }

    /* Data Handling */
    fun fetchPbbData() {
        // The page shows only what later arrives on pbbListState.
        viewModel.executeUseCase(FetchPbbDataCoroutine(viewModel, welreTixId, passId, null))
    }

    /* View */
    override fun onSetupViews() {
        // Only the object and its PBB bills show here: no reports, admins or proofs.
        binding.layoutReport.visibility = View.GONE
        binding.btnAddAdmin.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        // The click reads welreTix through requestWelreTixDetail.
        binding.btnAddTaxObject.setOnClickListener { requestWelreTixDetail(this) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_tax_object

    override fun initData() {
        viewModel.pbbListState.observe(this, Observer { state ->
            handleWelreTixResult(state)
        })

        // Each state of the add-tax-object request gets its own sheet: true shows success, false a
        // generic failure, ErrorResult the error itself and IdleResult the no-connection sheet,
        // each with a separate retry action.
        viewModel.pbbFlagState.observe(this, Observer { state ->
            when (state) {
                is LoadingResult -> showOverlay()

                is SuccessResult -> {
                    hideOverlay()
                    if (state.value) {
                        showSuccessSheet(getString(R.string.add_tax_object_success), getString(R.string.add_tax_object_success_desc))
                    } else {
                        // A false flag carries no error, so a Throwable is built from the generic
                        // something-went-wrong string for the sheet.
                        showFailureSheetFromThrowable(Throwable(getString(R.string.error_message_something_went_wrong_please_try_again)), AddTaxObjectRetryAction(this))
                    }
                }
                is ErrorResult -> {
                    hideOverlay()
                    showFailureSheetFromThrowable(state.error, AddTaxObjectFailureRetryAction(this))
                }
                is IdleResult -> {
                    hideOverlay()
                    showNoInternetSheet(AddTaxObjectNoConnectionRetryAction(this))
                }
            }
        })
    }

    private fun handleWelreTixResult(state: ResultState<List<WelreTixDomainDao>>) {
        when (state) {
            is LoadingResult -> showOverlay()

            is SuccessResult -> {
                hideOverlay()
                val result = state.value
                if (result.isEmpty()) {
                    // An empty list counts as a failed load, so hiding the not-found sheet ends in
                    // onSheetHidden closing the screen.
                    isLoadFailed = true
                    showNotFoundSheet()
                } else {
                    addBottomSheetCallback()
                    if (result.isNullOrEmpty()) {
                        super.navigateUp()

                    } else {
                        // Only the first object of the list is shown.
                        welreTix = result[0]

                        // Runs onStart again, which reapplies the layout params and toolbar once
                        // welreTix is set.
                        onStart()

                        TaxObjectBinder.bind(
                            requireContext(), welreTix, binding.layoutWelreTix.tvWelreTixName, binding.layoutWelreTix.tvAddress,
                            binding.layoutWelreTix.tvNopd, binding.layoutWelreTix.tvOwnerName, binding.layoutWelreTix.tvTaxType,
                            binding.layoutWelreTix.tvStatus, binding.layoutWelreTix.tvRegisterDate, binding.layoutWelreTix.tvNpwpd,
                            binding.layoutWelreTix.ivTaxType, false,
                        )
                        // tagihanPbb is the total of the object's unpaid PBB bills.
                        val unpaid = welreTix.tagihanPbb ?: 0.0
                        binding.layoutBillLoading.visibility = View.GONE
                        // Example: a tagihanPbb of 150000.0 shows the bill layout with that
                        // amount; null counts as 0.0 and shows the no-bill layout instead.
                        binding.layoutNoBill.visibility = if (unpaid > 0) View.GONE else View.VISIBLE
                        binding.layoutBill.visibility = if (unpaid > 0) View.VISIBLE else View.GONE
                        binding.layoutBillInfo.visibility = View.VISIBLE
                        (binding.inquiryContentView as TextView).text = CurrencyFormatter.format("" + unpaid, 0, true)
                        binding.btnAddTaxObject.visibility = View.VISIBLE
                    }
                }
            }

            is ErrorResult -> {
                hideOverlay()
                // With the flag set, dismissing this sheet closes the screen through
                // onSheetHidden.
                isLoadFailed = true
                showFailureSheetFromThrowable(
                    state.error,
                    PbbRetryAction(this)
                )
            }

            is IdleResult -> {
                hideOverlay()
                isLoadFailed = true
                showNoInternetSheet(PbbNoConnectionRetryAction(this))
            }
        }
    }

    /**
     * Sheets shown after a successful load close without leaving; after a failed or empty load,
     * any hidden sheet ends the screen.
     */
    override fun onSheetHidden() {

        if(isLoadFailed) {
            super.navigateUp()
        }
    }

    /*Page Construction*/
    override fun onStart() {
        super.onStart()

        if(activity is BaseAppActivity) {
            val mActivity = (activity as BaseAppActivity?)!!
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Fresh params replace the container's old ones entirely, so its BELOW rule and any
            // other rules or margins are dropped together.
            params.removeRule(RelativeLayout.BELOW)
            mActivity.binding.contentContainer.layoutParams = params
        }

        updateActivityState(0)

        // The transparent toolbar is applied on every start, including the extra onStart call made
        // after welreTix is set.
        setToolbarDefaults(
            null,
            null,
            BaseActivity.Companion.TOOLBAR_TRANSPARENT_BLACK
        )

        val resources = requireContext().resources
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarId > 0) {
            resources.getDimensionPixelSize(statusBarId)
        }


        val actionBarAttributes = requireContext().obtainStyledAttributes(
            intArrayOf(android.R.attr.actionBarSize)
        )

        actionBarAttributes.getDimensionPixelSize(0, -1)
        // A TypedArray must be recycled once it has been read.
        actionBarAttributes.recycle()
    }

    companion object {
        @JvmStatic
        fun requestWelreTixDetail(fragment: PbbFragment) {
            fragment.viewModel.executeUseCase(
                RequestTaxObjectDetailCoroutine(
                    fragment.viewModel,
                    fragment.welreTix.kabupatenKotaId,
                    fragment.welreTix.identitasObjekPajak,
                    null
                )
            )
        }

    }
}
