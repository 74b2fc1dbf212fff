/*
 * Lets the user enter a tax identity number, checks it, searches unpaid bills through
 * RenvaNiaViewModel, and falls back to a paid-off lookup when none are found. Arguments fill
 * taxType, passId and data. initView then sets the input rules for each tax type, and for NON_PBB
 * it loads tax objects from the activity-shared DranoZoViewModel into an autocomplete. The search
 * button runs validateAndSearch, whose results land in viewModel.inquiryResults, the list the bill
 * adapter shows. Tapping a bill fetches its detail, and applyDaoToViews hands it to
 * showPaymentDetail. An empty result starts queryTaxByYear, and for PBB this retries the previous
 * year once.
 */
package com.valdevel.feature_tax_object.ui.payment.renvaNia

import adapter.InquiryAdapter
import app.renvania.InquiriesStateHandler
import app.renvania.WelreTixStateHandler
import adapter.TaxObjectAdapter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevel.component_base_feature.BaseFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.InquiryDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentRenvaNiaBinding
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import com.valdevel.feature_tax_object.ui.solmeDor.searchSolmeDor.SearchSolmeDorViewModel
import com.valdevel.feature_tax_object.ui.payment.base.BasePaymentFragment
import config.Constants
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import payment.PaymentConstants
import storage.Preferences
import app.res.DateUtils
import utils.InputFormatter
import v4.FeatureToggle
import widget.ViewUtils
import java.util.ArrayList
import java.util.Calendar
import com.valdevel.component_base_feature.R as BaseR

/**
 * Acts as the bill list's click listener, so onInquiryClick receives the bills the adapter shows.
 */
class RenvaNiaFragment : BasePaymentFragment(R.layout.fragment_tax_inquiry), InquiryAdapter.OnItemClickListener {
    /**
     * Set only in initView when taxType is not -1, and it wraps viewModel.inquiryResults directly,
     * so clearing that list and calling notifyDataSetChanged updates the list on screen.
     */
    lateinit var adapter: InquiryAdapter
    private lateinit var welreTixAdapter: TaxObjectAdapter
    /**
     * Raw string from the arguments. onStart passes it to the view model and uses it as the
     * toolbar text.
     */
    private var data: String? = null
    private var identityLabel: String? = null
    /**
     * Four-digit year appended to the PBB number for the paid-off query. Null means no year lookup
     * is under way.
     */
    var taxYear: String? = null
    /**
     * The last debounced reset posted by the text watcher. It is cancelled on each keystroke and
     * in onDestroyView.
     */
    private var pendingSearch: Runnable? = null
    /**
     * Backing list of the autocomplete adapter, copied again from solmeDorViewModel.taxObjects
     * each time initPADAutoCompleted runs.
     */
    private val taxObjects = ArrayList<WelreTixDomainDao>()
    /**
     * Stays -1 when the arguments carry no type, and initView then navigates back.
     */
    var taxType: Int = -1
    private var passId: Int = -1
    /**
     * Koin's sharedViewModel scopes this to the activity, so the selected tax object and loaded
     * objects are shared with other fragments of that activity.
     */
    private val solmeDorViewModel: DranoZoViewModel by sharedViewModel()

    val viewModel: RenvaNiaViewModel by viewModel()

    private val searchSolmeDorViewModel: SearchSolmeDorViewModel by viewModel()

    /**
     * Read from the arguments with true as the default. It decides whether onStart draws the step
     * indicator.
     */
    private var showActionButton: Boolean = true

    val binding: FragmentRenvaNiaBinding by FragmentAutoClearedValueBinding(FragmentRenvaNiaBinding::bind)

    /**
     * Bound to the main looper so the debounced runnable touches views on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    companion object {

        // Wipes the previous results first, so even a rejected entry clears what was shown. It
        // then validates by length: at least 5 characters for NON_PBB and 18 for other types. For
        // PBB the 18-character input filter makes exactly 18 the only passing length, so 17 digits
        // show msg as the field error.
        private fun validateAndSearch(fragment: RenvaNiaFragment) {
            fragment.viewModel.inquiryResults.clear()
            fragment.binding.rvBill.visibility = View.GONE
            fragment.binding.llEmpty.visibility = View.GONE
            fragment.binding.llTaxDetailTotalPayment.visibility = View.GONE
            fragment.binding.tvTaxDetailTotalPayment.text = null

            val text = fragment.binding.etSearch.text
            val minLength = if (fragment.taxType == Constants.TAX_TYPE_NON_PBB) 5 else 18
            fragment.binding.etSearch.error = null

            // Builds the too-short message from the type's label (for example the NPWPD text) and
            // the minimum length as a string.
            val msg = fragment.getString(R.string.must_contain_digit, fragment.identityLabel, "$minLength")
            val isDataValid = when {
                TextUtils.isEmpty(text) -> {
                    fragment.binding.etSearch.error = fragment.getString(R.string.mandatory)
                    false
                }
                text.length < minLength -> {
                    fragment.binding.etSearch.error = msg
                    false
                }
                else -> {
                    // No registered tax object yet: offer to add one instead of searching
                    if (fragment.taxType == Constants.TAX_TYPE_NON_PBB && fragment.taxObjects.none { it.kabupatenKotaId != -1 }) {
                        AlertDialog.Builder(fragment.requireContext()).apply {
                            setMessage(fragment.getString(R.string.question_pad_is_not_found))
                            setCancelable(false)
                            setPositiveButton(fragment.getString(R.string.add)) { _, _ ->
                                fragment.navigateToSearchSolmeDor()
                            }
                            setNegativeButton(fragment.getString(R.string.close)) { dialog, _ -> dialog.dismiss() }
                            create().apply {
                                setCanceledOnTouchOutside(false)
                                show()
                            }
                        }
                        // Leaves the whole function, so no search runs while the dialog is shown.
                        return
                    }
                    true
                }
            }

            if (isDataValid) {
                // May be null when nothing is picked from the autocomplete; it is passed on
                // unchanged.
                val dao = fragment.solmeDorViewModel.getSelectedWelreTix()
                // Each valid search registers a fresh InquiriesStateHandler bound to the
                // fragment's lifecycle to react to the list state.
                fragment.viewModel.inquiryListState.observe(fragment, InquiriesStateHandler(fragment))
                // Sends the trimmed text, so surrounding spaces do not count against the server
                // but did count toward the length check above.
                fragment.viewModel.searchInquiry(
                    fragment.taxType,
                    text.toString().trim(),
                    true,
                    dao,
                    true
                )
            }
        }

    }

    /** Validates the number and searches its bills (the search button, and a retry). */
    fun validateAndSearch() = validateAndSearch(this)

    /** Builds the tax objects' autocomplete once they are loaded. */
    fun initAutoComplete() {
        // Copies only a non-empty reload into the shared view model, so an empty reload keeps the
        // objects already offered. The autocomplete is then rebuilt.
        if (viewModel.taxObjects.isNotEmpty()) solmeDorViewModel.taxObjects.apply { clear(); addAll(viewModel.taxObjects) }
        initPADAutoCompleted()
    }

    /**
     * Keys are string resources. Missing ints become -1 and a missing action flag becomes true.
     * requireArguments throws when the fragment has no arguments bundle.
     */
    override fun initArguments() {
        taxType = requireArguments().getInt(getString(R.string.pass_parent), -1)
        passId = requireArguments().getInt(getString(R.string.pass_id), -1)
        data = requireArguments().getString(getString(R.string.pass_data))
        showActionButton = requireArguments().getBoolean(getString(R.string.pass_action), true)
    }

    override fun initView() {
        // With no tax type, the adapter is never created and nothing else in this branch is set
        // up.
        if (taxType == -1) {
            navigateBack()
        } else {
            adapter = InquiryAdapter(this, viewModel.inquiryResults)
            binding.rvBill.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.rvBill.adapter = adapter
            identityLabel = getString(R.string.tax_number)
            binding.tvOpName.visibility = View.GONE
            // Default for types other than the three handled below.
            binding.etSearch.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            when (taxType) {
                Constants.TAX_TYPE_BPHTB -> {
                    identityLabel = getString(R.string.bphtb_number)
                    binding.etSearch.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }
                Constants.TAX_TYPE_NON_PBB -> {
                    binding.tvOpName.visibility = View.VISIBLE
                    identityLabel = getString(R.string.npwpd_desc)
                    // A successful load rebuilds the autocomplete, and any other final state just
                    // removes the overlay.
                    solmeDorViewModel.taxObjectsState.observe(this) { state ->
                        when (state) {
                            is LoadingResult -> showOverlay()
                            is SuccessResult -> {
                                hideOverlay()
                                initPADAutoCompleted()
                            }
                            else -> hideOverlay()
                        }
                    }
                    solmeDorViewModel.loadTaxObjects(true)
                    // A search loads the tax objects again (taxObjectsContinuation): the autocomplete offers those.
                    viewModel.taxObjectsState.observe(this) { WelreTixStateHandler(this).invoke(it) }
                }
                Constants.TAX_TYPE_PBB -> {
                    // The 18-character cap pairs with the minimum of 18 in validateAndSearch.
                    binding.etSearch.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
                    binding.etSearch.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }
            }
            binding.tvSearchTitle.text = identityLabel
            binding.etSearch.hint = getString(R.string.insert) + " " + identityLabel
            // Attached after the input type and filters are set for the chosen tax type.
            InputFormatter().attach(binding.etSearch, null)
        }
        // Registered outside the else, so the button is wired even when taxType is -1.
        binding.btnSearch.setOnClickListener { button ->
            if (button.context != null) {
                ValdevelApp.hideKeyboard(button)
            }
            validateAndSearch(this)
        }
    }

    override fun initObserver() {}

    /**
     * NON_PBB looks up the selected object instead of a number. Other types append the year to the
     * trimmed input, so 18 digits plus a four-digit year send a 22-character number. Nothing
     * happens when taxYear is null.
     */
    fun queryTaxByYear() {
        if (taxType == Constants.TAX_TYPE_NON_PBB) {
            queryPaidOffSolmeDor()
        } else {
            val year = taxYear
            if (year != null) {
                val number = binding.etSearch.text.toString().trim() + year
                // Results go to handlePaidOffPbb, which may call back here with the previous year.
                viewModel.paidOffState.observe(this, ::handlePaidOffPbb)
                viewModel.getPaidOffPbb("$taxType", number)
            }
        }
    }

    /**
     * Does nothing when no tax object is selected in the shared view model.
     */
    fun queryPaidOffSolmeDor() {
        val dao = solmeDorViewModel.getSelectedWelreTix()
        if (dao != null) {
            viewModel.paidOffState.observe(this, ::handlePaidOffSolmeDor)
            viewModel.getPaidOffSolmeDor(dao)
        }
    }

    /**
     * Reads the saved area as JSON. A missing or empty value gives null, and a parse failure is
     * printed and also gives null.
     */
    private fun getSelectedArea(): LocalGovtDomainDao? {
        val json = Preferences.getString("SELECTED_AREA")
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            ValdevelApp.jsonConverter.fromJson(LocalGovtDomainDao::class.java, json) as? LocalGovtDomainDao
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The deep link carries the saved area's kabupatenKotaId and the non-PBB search source. The
     * `!!` throws when no area is saved. It is skipped when the view is already gone.
     */
    fun navigateToSearchSolmeDor() {
        val area = getSelectedArea()
        if (view != null) {
            navigateDeepLink(
                false,
                Uri.parse(
                    getString(
                        BaseR.string.feature_tax_object_search_welretix_non_pbb,
                        "${area!!.kabupatenKotaId}",
                        Constants.SEARCH_NON_PBB_SOURCE
                    )
                )
            )
        }
    }

    /**
     * Keeps the tapped bill in inquiryDao so the inquiry handlers can still show it if the detail
     * request fails. The detail is requested by its nomorTagihan.
     */
    override fun onInquiryClick(dao: InquiryDomainDao) {
        inquiryDao = dao
        viewModel.inquiryState.observe(this, ::handleInquiry)
        viewModel.getInquiry("$taxType", dao.nomorTagihan)
    }

    /**
     * Threshold 0 lets the dropdown open with empty text. The touch listener returns false so the
     * field still takes focus and moves the cursor.
     */
    fun initPADAutoCompleted() {
        taxObjects.clear()
        taxObjects.addAll(solmeDorViewModel.taxObjects)
        welreTixAdapter = TaxObjectAdapter(requireContext(), taxObjects)
        binding.etSearch.threshold = 0
        binding.etSearch.setAdapter(welreTixAdapter)

        val selectedIdentity: String? = null
        if (!TextUtils.isEmpty(selectedIdentity)) {
            runBlocking {
                for (dao in taxObjects) {
                    if ("${dao.identitasObjekPajak}" == selectedIdentity) {
                        solmeDorViewModel.selectWelreTix(dao)
                        showSelectedWelreTix()
                        ViewUtils.hideKeyboard(binding.etSearch)
                        return@runBlocking
                    }
                }
            }
        }

        // A picked object becomes the shared selection, and showSelectedWelreTix writes its
        // nomorIdentitasWp into the field.
        binding.etSearch.setOnItemClickListener { _, _, position, _ ->
            solmeDorViewModel.selectWelreTix(welreTixAdapter.getItem(position))
            showSelectedWelreTix()
            ViewUtils.hideKeyboard(binding.etSearch)
        }
        binding.etSearch.setOnTouchListener { _, _ ->
            binding.etSearch.showDropDown()
            false
        }
        // Debounces typing: each change cancels the posted reset and posts a new one 1000 ms
        // later. Three keystrokes 300 ms apart give a single reset, 1000 ms after the last.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                pendingSearch?.let { mainHandler.removeCallbacks(it) }
                // Reset the previous result once typing has paused for a second
                val search = Runnable {
                    pendingSearch?.let { mainHandler.removeCallbacks(it) }
                    val selected = solmeDorViewModel.getSelectedWelreTix()
                    // Keeps the selection only while the text still equals the selected object's
                    // nomorIdentitasWp. The setText from showSelectedWelreTix therefore does not
                    // drop the selection it just made.
                    if (selected != null && "$sequence" != selected.nomorIdentitasWp) {
                        solmeDorViewModel.selectWelreTix(null)
                        binding.tvOpName.visibility = View.GONE
                        binding.tvOpName.text = null
                    }
                    viewModel.inquiryResults.clear()
                    binding.llTaxDetailTotalPayment.visibility = View.GONE
                    binding.tvTaxDetailTotalPayment.text = null
                    adapter.notifyDataSetChanged()
                }
                pendingSearch = search
                mainHandler.postDelayed(search, 1000L)
            }
        })
    }

    /**
     * Reads the shared selection's current value. Null clears the object name and the field,
     * otherwise both are filled from the object.
     */
    fun showSelectedWelreTix() {
        val dao = solmeDorViewModel.selectedWelreTixState.value
        binding.llTaxDetailTotalPayment.visibility = View.GONE
        binding.tvTaxDetailTotalPayment.text = null
        if (dao == null) {
            binding.tvOpName.visibility = View.GONE
            binding.tvOpName.text = null
            binding.etSearch.setText(null)
        } else {
            binding.tvOpName.visibility = View.VISIBLE
            binding.tvOpName.text = getString(R.string.unpaid_bill) + " " + dao.namaObjekPajak
            binding.etSearch.setText(dao.nomorIdentitasWp)
        }
    }

    /**
     * Does nothing without a stored bill. Non-NON_PBB types use the default type and group.
     * NON_PBB uses the special group only when namaPajak matches either special tax name exactly,
     * case included, and the NON_PBB group otherwise.
     */
    fun applyDaoToViews() {
        val dao = inquiryDao
        if (dao != null) {
            var paymentType = PaymentConstants.DEFAULT_PAYMENT_TYPE
            var paymentGroup = PaymentConstants.DEFAULT_PAYMENT_GROUP
            if (taxType == Constants.TAX_TYPE_NON_PBB) {
                paymentType = PaymentConstants.NON_PBB_PAYMENT_TYPE
                val namaPajak = dao.namaPajak
                paymentGroup = if (!namaPajak.equals(PaymentConstants.SPECIAL_TAX_NAME, false) &&
                    !namaPajak.equals(PaymentConstants.SPECIAL_TAX_NAME_ALT, false)
                ) PaymentConstants.NON_PBB_PAYMENT_GROUP else PaymentConstants.SPECIAL_PAYMENT_GROUP
            }
            // Passes the whole result list along with the chosen bill.
            showPaymentDetail(inquiryDao, viewModel.inquiryResults, paymentType, paymentGroup)
        }
    }

    /**
     * An empty successful result starts the paid-off lookup for the current year, and a non-empty
     * one reveals the bill list. Errors fall back to the not-found text.
     */
    private fun handleInquiryList(state: ViewState<List<InquiryDomainDao>>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                adapter.notifyDataSetChanged()
                if (viewModel.inquiryResults.isEmpty()) {
                    taxYear = DateUtils.format(System.currentTimeMillis(), "yyyy")
                    queryTaxByYear()
                } else {
                    binding.rvBill.visibility = View.VISIBLE
                }
            }
            is ErrorResult -> {
                hideOverlay()
                showMessage(state.error?.message ?: getString(R.string.error_message_data_not_found))
            }
            else -> hideOverlay()
        }
    }

    /**
     * Success replaces the stored bill with the fetched detail. Error and idle both still call
     * applyDaoToViews, so the payment detail opens from the bill tapped in the list.
     */
    private fun handleInquiry(state: ViewState<InquiryDomainDao>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                inquiryDao = state.value
                applyDaoToViews()
            }
            is ErrorResult -> {
                if (FeatureToggle.isRegencyBuild() || FeatureToggle.isCityBuild()) {
                    // Regency and city builds drop the bill number before showing the tapped bill
                    // after a failed detail request.
                    inquiryDao?.billNumber = null
                }
                hideOverlay()
                applyDaoToViews()
            }
            is IdleResult -> {
                hideOverlay()
                applyDaoToViews()
            }
        }
    }

    /**
     * Success ends the year chain by clearing taxYear. The selection is cleared only when a
     * paid-off view could be built.
     */
    private fun handlePaidOffPbb(state: ViewState<InquiryDomainDao>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                taxYear = null
                val paidOffView = buildPaidOffView(state.value, null, false)
                if (paidOffView != null) {
                    solmeDorViewModel.selectWelreTix(null)
                    showCustomView(paidOffView)
                }
            }
            is ErrorResult -> {
                hideOverlay()
                var showError = true
                if (taxType == Constants.TAX_TYPE_PBB) {
                    val error = state.error
                    if (error != null && error.message != null) {
                        // Retries only when the failing year is the current one and the message is
                        // exactly the not-found text. The retry year is previous, so a second
                        // failure reaches the else branch, which allows at most one retry. BPHTB
                        // never retries and always shows the error.
                        if (taxYear.equals(DateUtils.format(System.currentTimeMillis(), "yyyy"), false) &&
                            "${error.message}" == getString(R.string.error_message_data_not_found)
                        ) {
                            // Nothing found for the current year: retry with the previous one
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.YEAR, -1)
                            calendar.timeInMillis
                            taxYear = DateUtils.format(calendar.timeInMillis, "yyyy")
                            queryTaxByYear()
                            showError = false
                        } else {
                            taxYear = null
                            showError = true
                        }
                    }
                }

                // Shows the server message, or the not-found text when it has none.
                if (showError) {
                    var message = getString(R.string.error_message_data_not_found)
                    val errorMessage = state.error?.message
                    if (errorMessage != null) {
                        message = errorMessage
                    }
                    showMessage(message)
                }
            }
            is IdleResult -> {
                hideOverlay()
                showDefaultMessage(null)
            }
        }
    }

    /**
     * Passes the selected object to buildPaidOffView. For NON_PBB a not-found message gets the
     * please_report_sptpd hint appended, and other messages are shown as they are.
     */
    private fun handlePaidOffSolmeDor(state: ViewState<InquiryDomainDao>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                hideOverlay()
                taxYear = null
                val paidOffView = buildPaidOffView(state.value, solmeDorViewModel.getSelectedWelreTix(), false)
                if (paidOffView != null) {
                    solmeDorViewModel.selectWelreTix(null)
                    showCustomView(paidOffView)
                }
            }
            is ErrorResult -> {
                hideOverlay()
                var message = getString(R.string.error_message_data_not_found)
                val error = state.error
                if (error != null) {
                    val errorMessage = error.message
                    if (errorMessage != null) {
                        message = if (taxType == Constants.TAX_TYPE_NON_PBB &&
                            "${error.message}" == getString(R.string.error_message_data_not_found)
                        ) "$errorMessage, ${getString(R.string.please_report_sptpd)}" else errorMessage
                    }
                }
                showMessage(message)
            }
            is IdleResult -> {
                hideOverlay()
                showDefaultMessage(null)
            }
        }
    }

    /**
     * Cancels the pending reset before the view is destroyed so it cannot touch the binding
     * afterwards.
     */
    override fun onDestroyView() {
        pendingSearch?.let { mainHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    /**
     * userId, data and passId are set before super.onStart(), so they are in place when the base
     * class's onStart runs. A missing user id becomes an empty string.
     */
    override fun onStart() {
        val userId = Preferences.getString(BaseFragment.USER_ID_KEY)
        viewModel.userId = if (TextUtils.isEmpty(userId)) "" else userId
        viewModel.data = data
        viewModel.passId = passId
        super.onStart()
        val area = getSelectedArea()
        // Without a saved area, navigating to the non-PBB search could not build its link, so the
        // fragment leaves instead.
        if (area != null) {
            setupToolbar(data, null, 0)
        } else {
            navigateBack()
        }
        // The step indicator is drawn only when the arguments did not turn the action button off.
        if (showActionButton) {
            val steps = resources.getStringArray(R.array.create_service_request)
            setupStepIndicator(
                2,
                steps,
                R.drawable.shape_circle_primary_4,
                R.drawable.shape_circle_white_1,
                R.color.primary_1,
                R.color.primary_1,
                R.color.primary_5,
                R.color.white_1,
                R.color.primary_1
            )
        }
    }

}
