/*
 * Drives the PBB service request form. Arguments supply the pass id, the mode and an optional
 * draft id, and onStart reads the selected area from PreferenceStore. The screen loads the user's
 * email and phone and the service-type list. Each fetch method registers an observer on a
 * view-model result before it starts the load, so the answer reaches a handler here.
 * fetchJenisKeputusan and fetchAttachments use the selected service-type position, and
 * fetchKelurahan uses the selected kecamatan. validateAndSubmit checks the visible fields, builds
 * the tax number and sends the request. navigateUp chooses, from isTicketFlow, isLoadFailed and
 * any running operational-hour task, where the back action goes.
 */
package com.valdevel.feature_tax_object.ui.pbb.welneVan

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import attachment.AttachmentAdapter

import com.valdevel.component_base_feature.AlertBuilderClickListener
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.JenisPelayananDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.domain_user.data.UserProfileDomainDao
import com.valdevel.domain_utils.data.KecamatanDomainDao
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentPbbServicesBinding

import app.dialog.ButtonClickListener

import config.TaxConfig

import errors.ErrorMessageChecker

import helper.ClickHelper

import input.EditTextUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

import welnevan.AttachmentsObserver
import welnevan.DecisionTypeSelectListener
import welnevan.DraftDialogClickListener
import welnevan.DraftObserver
import welnevan.FileViewerListener
import welnevan.FileViewerPositionListener
import welnevan.JenisKeputusanObserver
import welnevan.handlers.KecamatanHandler
import welnevan.KecamatanSelectListener
import welnevan.handlers.KelurahanHandler
import welnevan.KelurahanSelectListener
import welnevan.handlers.OperationalHourHandler
import welnevan.RetryRunnable
import welnevan.ServiceTypeSelectListener
import welnevan.SpinnerSelectionRunnable
import welnevan.SubmitResponseListener
import welnevan.TermClickableSpan

import app.dispatch.PreferenceStore

import ui.LoadingTask

import utils.PermissionHelper
import utils.TaxNumberInputHelper

class WelneVanFragment : BaseAppFragment(), AttachmentAdapter.Listener {

    val binding by FragmentAutoClearedValueBinding(FragmentPbbServicesBinding::bind)

    val viewModel: WelneVanViewModel by viewModel()

    val operationalHourViewModel: OperationalHourViewModel by viewModel()

    /**
     * Stays -1 until onStart copies it from the stored area. Every fetch and the submit pass it
     * on.
     */
    var kabupatenKotaId: Int = -1

    /**
     * Read from the pass_id argument, with -1 as the default. It feeds the operational-hour load,
     * the submit call and the revenue URL.
     */
    var passId: Int = -1

    /**
     * True by default. initViewModel forces it to false when a positive draft id is passed.
     * onStart shows the step indicator only while it is true.
     */
    var isCreateMode: Boolean = true

    /**
     * Zero means no draft. A positive value makes onFirstStart load the draft and makes
     * onCreateOptionsMenu add the Delete item.
     */
    var draftId: Long = 0

    var title: String? = null

    var areaName: String? = null

    /**
     * Bound to the main looper. onDestroyView removes retryRunnable from it, so a pending retry
     * does not run after the view is gone.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    var retryRunnable: RetryRunnable? = null

    /**
     * When true, navigateUp opens the ticket detail or home instead of prompting for a draft. The
     * back icon and onSheetHidden then navigate instead of only hiding the sheet.
     */
    var isTicketFlow: Boolean = false

    /**
     * Set when the service-type load errors or comes back Empty, and by showLoadError. It is
     * cleared by a successful load and by the operational-hour shortcut. While it is set, leaving
     * skips the draft prompt.
     */
    var isLoadFailed: Boolean = false

    var isOperationalHourRequested: Boolean = false

    /**
     * If this task is still active when navigateUp runs, cancelling it is the whole effect of that
     * back press.
     */
    var operationalHourTask: LoadingTask? = null

    /**
     * In new-object mode these four values are concatenated with the block number to form the tax
     * number.
     */
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var village: String? = null

    /**
     * The adapter receives this fragment as its Listener, so the file click, validation, delete
     * and download callbacks below handle its events.
     */
    val attachmentAdapter = AttachmentAdapter(this)

    /**
     * Calls the base navigateUp, not this class's override, so no draft prompt or ticket redirect
     * happens on this path.
     */
    fun dismissAndNavigateUp(dialog: AlertDialog.Builder) {
        dialog.create().dismiss()
        super.navigateUp()
    }

    /**
     * The argument keys are string resources. For example, pass_draft_id 5 gives draftId 5 and
     * turns create mode off even if pass_action is true. A draft id of 0, or no draft key at all,
     * leaves pass_action's value in place.
     */
    override fun initViewModel() {

        passId = requireArguments().getInt(getString(R.string.pass_id), -1)

        isCreateMode = requireArguments().getBoolean(getString(R.string.pass_action), true)

        if (requireArguments().containsKey(getString(R.string.pass_draft_id))) {
            draftId = requireArguments().getLong(getString(R.string.pass_draft_id), 0)

            if (draftId > 0) isCreateMode = false
        }
    }

    override fun onFirstStart() {

        // Placeholders until the userResult observer fills in the profile's email and phone.
        binding.tvPhoneNumber.setText("0")
        binding.tvEmail.setText("")

        viewModel.loadUserProfile()
        // The observer is registered before loadDraft, so the draft result has a receiver.
        // Invalidating the menu lets onCreateOptionsMenu run again with draftId set, which adds
        // Delete. This only happens when the host is a BaseAppActivity.
        if (draftId > 0) {
            viewModel.draftResult.observeEvent(this, DraftObserver(this))
            viewModel.loadDraft(draftId)
            if (activity is BaseAppActivity) (activity as BaseAppActivity).invalidateOptionsMenu()
        }

        // Each spinner listener is handed this fragment.
        binding.spServiceType.onItemSelectedListener = ServiceTypeSelectListener(this)

        binding.spDecisionType.onItemSelectedListener = DecisionTypeSelectListener(this)

        binding.spKecamatan.onItemSelectedListener = KecamatanSelectListener(this)

        binding.spKelurahan.onItemSelectedListener = KelurahanSelectListener(this)

        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvDocument.layoutManager = layoutManager
        binding.rvDocument.adapter = attachmentAdapter
        // Characters 61 up to, but not including, 100 of the terms string are coloured and made
        // clickable. The resource string must be at least 100 characters long for these spans to
        // be set.
        val ssb = SpannableStringBuilder(
            getString(R.string.action_term_service)
        )
        val ss = ForegroundColorSpan(
            ContextCompat.getColor(requireContext(), R.color.primary_1)
        )
        ssb.setSpan(ss, 61, 100, 0)
        ssb.setSpan(TermClickableSpan(this), 61, 100, 33)

        binding.cbTermServicePbb.text = ssb
        // LinkMovementMethod is what lets the clickable span receive taps inside the checkbox
        // text.
        binding.cbTermServicePbb.movementMethod = LinkMovementMethod.getInstance()

        fetchJenisPelayanan()
    }

    override fun onSetupViews() {

        // ClickHelper runs only when the view has a context, but validation runs on every click.
        binding.btnSend.setOnClickListener { view ->
            if (view.context != null) {
                ClickHelper.handle(view, ValdevelApp, view)
            }
            validateAndSubmit()
        }

        // In the normal state the back icon only closes the error sheet. In ticket flow or after a
        // failed load, it goes through navigateUp.
        getBackImageView().setOnClickListener { view ->
            if (view.context != null) {
                ClickHelper.handle(view, ValdevelApp, view)
            }
            if (!isTicketFlow && !isLoadFailed) {
                hideErrorSheet()
            } else {
                navigateUp()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_pbb_services

    /**
     * Only the user-profile observer is registered here. The other results get their observers
     * inside the matching fetch method.
     */
    override fun initData() = setupObservers()

    fun setupObservers() {
        // On Success the email is shown, and the profiles are scanned for the first one whose name
        // is noTelp. Loading shows the overlay, and Error and Empty just hide the progress.
        viewModel.userResult.observe(this, Observer<ViewState<*>> { state ->
            when (state) {
                is ViewState.Loading -> showOverlay()
                is ViewState.Success -> {
                    hideProgress()
                    val user = state.data as UserDomainDao
                    binding.tvEmail.setText(user.email)
                    val profiles = user.profiles
                    if (profiles != null) {
                        var phoneProfile: UserProfileDomainDao? = null
                        for (profile in profiles) {
                            // The string template turns a null name into "null", so a profile with
                            // no name never matches.
                            if ("${profile.name}" == "noTelp") {
                                phoneProfile = profile
                                break
                            }
                        }
                        if (phoneProfile != null) {
                            var actualValue = phoneProfile.actualValue
                            if (!TextUtils.isEmpty(actualValue)) {
                                // strip the leading "0" or "62" prefix of the stored number
                                if (actualValue!!.length > 2) {
                                    // For example, "08123" becomes "8123" and "628123" becomes
                                    // "8123". A leading 0 is checked first, so "062…" loses only
                                    // the 0. Values of two characters or fewer, such as "62", are
                                    // shown unchanged.
                                    if (actualValue.substring(0, 1) == "0") {
                                        actualValue = actualValue.substring(1, actualValue.length)
                                    } else if (actualValue.substring(0, 2) == "62") {
                                        actualValue = actualValue.substring(2, actualValue.length)
                                    }
                                }
                                binding.tvPhoneNumber.setText(actualValue)
                            }
                        }
                    }
                }
                is ViewState.Error -> hideProgress()
                is ViewState.Empty -> hideProgress()
                else -> {
                }
            }
        })
    }

    fun requestCameraPermission() {
        // Request code 124 is the same code that onRequestPermissionsResult matches. The camera
        // opens only when the check reports that permission is held.
        if (PermissionHelper.checkPermissions(this, 124)) {
            requireContext()
            openCamera(false)
        }
    }

    /**
     * The sheet's action hides the sheet and reloads the service types.
     */
    fun showRetryError() {
        showErrorSheet(
            R.drawable.img_action_failed,
            getString(R.string.sorry),
            getString(R.string.service_type) + " " + getString(R.string.error_message_not_found),
            getString(R.string.please_try_again)
        ) {
            hideErrorSheet()
            fetchJenisPelayanan()
        }
    }

    override fun onStart() {
        // The area is stored as JSON under SELECTED_AREA. An empty value or a parse failure gives
        // a null area. This screen needs a stored area to get kabupatenKotaId and areaName.
        val areaJson = PreferenceStore.getString("SELECTED_AREA")
        val area: LocalGovtDomainDao? = if (!TextUtils.isEmpty(areaJson)) {
            try {
                ValdevelApp.jsonMapper.fromJson(LocalGovtDomainDao::class.java, areaJson) as LocalGovtDomainDao?
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        kabupatenKotaId = area!!.kabupatenKotaId
        areaName = area.name

        if (!TextUtils.isEmpty(areaName)) {
            // Underscores become spaces, so "A_B" is shown as "A B".
            areaName = areaName!!.replace("_", " ", false)
        }
        super.onStart()

        title = getString(R.string.pbb_services)
        setToolbarDefaults(title, null, 0)

        // Creating a request shows step 2 of the create_service_request labels. Editing a draft
        // shows no indicator.
        if (isCreateMode) {

            showStepIndicator(
                2,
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
    }

    override fun navigateUp() {

        // A running operational-hour task is cancelled instead of leaving. A second back press
        // then reaches the branches below.
        var isCancelled = false

        val task = operationalHourTask
        if (task != null && task.isActive) {
            task.cancel()
            isCancelled = true
        }

        if (!isCancelled) {
            hideErrorSheet()

            // In ticket flow, a positive ticket id leaves the screen and opens that ticket's
            // detail deep link. Otherwise the home deep link is opened, but only while the view
            // still exists.
            if (isTicketFlow) {
                val ticketId = viewModel.serviceRequest.ticketId
                if (ticketId > 0) {
                    super.navigateUp()
                    openDeepLink(
                        true,
                        Uri.parse(
                            ValdevelApp.getContext().getString(
                                R.string.feature_garrodor_detail,
                                ticketId
                            )
                        )
                    )
                } else {
                    val moveURL =
                        Uri.parse(getString(R.string.feature_home))
                    if (view != null) {
                        openDeepLink(true, moveURL)
                    }
                }
            } else {
                // After a failed load there is nothing worth saving, so the screen leaves
                // directly.
                if (isLoadFailed) {
                    super.navigateUp()
                } else {
                    val currentActivity = activity
                    // An open secondary panel absorbs the back action, and the draft prompt is not
                    // shown.
                    if (currentActivity is BaseAppActivity && currentActivity.isSecondaryPanelVisible()) {
                        currentActivity.hideSecondaryPanel()
                        return
                    }
                    // The prompt offers Exit, Save as draft and Cancel. It cannot be dismissed by
                    // back or by touching outside, so one of the three buttons decides.
                    val dialog = AlertDialog.Builder(requireContext())
                    dialog.setTitle(resources.getString(R.string.alert))
                    dialog.setMessage(resources.getString(R.string.save_as_a_draft_question))
                    dialog.setCancelable(false)
                    dialog.setNeutralButton(
                        resources.getString(R.string.exit),
                        DraftDialogClickListener(dialog, this, 1)
                    )
                    dialog.setPositiveButton(
                        resources.getString(R.string.save_as_a_draft),
                        ButtonClickListener(this, 4)
                    )
                    dialog.setNegativeButton(
                        resources.getString(R.string.cancel),
                        AlertBuilderClickListener(dialog, 12)
                    )

                    val alertDialog = dialog.create()
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.show()
                }
            }
        }
    }

    private fun handleJenisPelayanan(state: ViewState<*>) {
        if (state is ViewState.Loading) {
            showOverlay()
        } else if (state is ViewState.Success) {
            isLoadFailed = false
            // A Success here is expected to carry an array of service-type names.
            val items = state.data as Array<String>
            if (items.isNotEmpty()) {
                // The tax number field is reset and the input helper is attached again each time a
                // non-empty list arrives.
                EditTextUtils.reset(binding.etTaxNumberServicePbb)
                TaxNumberInputHelper().attach(binding.etTaxNumberServicePbb, null)
                val adapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    items
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                binding.spServiceType.adapter = adapter
                // If the view model already holds a service, its name is looked up in the new
                // list. Position 0 is treated as no selection throughout, as validateAndSubmit's
                // checks for positions below 1 show. So a match at 0 or no match clears
                // draftServiceType instead of selecting.
                val selectedService = viewModel.jenisPelayanan.value as JenisPelayananDomainDao?
                if (selectedService != null) {
                    val index = items.indexOf(selectedService.namaJenisPelayanan)
                    if (index > 0) {
                        // The selection is posted, so it runs after the spinner has taken the new
                        // adapter.
                        binding.spServiceType.post(SpinnerSelectionRunnable(this, index, 0))
                    } else {
                        viewModel.draftServiceType.value = null
                    }
                }
            } else {
                // An empty list clears the spinner and offers a retry, but it does not set
                // isLoadFailed.
                binding.spServiceType.adapter = null
                showRetryError()
            }
            hideProgress()
        } else if (state is ViewState.Error) {
            hideProgress()
            isLoadFailed = true
            binding.spServiceType.adapter = null
            val throwable = state.throwable
            var handled = false
            var message: String? = null
            // A permission error goes to showLoadError. Otherwise an empty message gives the retry
            // sheet, and a non-empty message is shown as it is.
            if (throwable != null) {
                message = throwable.message
                if (ErrorMessageChecker.isPermissionError(message)) {
                    showLoadError(throwable)
                    handled = true
                }
            }
            if (!handled) {
                if (TextUtils.isEmpty(message)) {
                    showRetryError()
                } else {
                    showMessage(message!!)
                }
            }
        } else if (state is ViewState.Empty) {
            // Empty is handled like an empty list, but it also marks the load as failed.
            hideProgress()
            isLoadFailed = true
            binding.spServiceType.adapter = null
            showRetryError()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are told apart by title, because onCreateOptionsMenu adds them without ids. Any
        // item other than Delete loads the operational hours. The method returns false on every
        // path.
        if (item.itemId != android.R.id.home) {
            if (TextUtils.equals("${item.title}", getString(R.string.delete))) {
                val dialog = AlertDialog.Builder(requireContext())
                dialog.setTitle(getString(R.string.alert))
                dialog.setMessage(getString(R.string.delete_draft_question))
                dialog.setCancelable(false)
                // Confirming hands the dialog and this fragment to DraftDialogClickListener.
                dialog.setPositiveButton(getString(R.string.yes), DraftDialogClickListener(dialog, this, 0))
                dialog.setNegativeButton(getString(R.string.no), AlertBuilderClickListener(dialog, 11))
                val alertDialog = dialog.create()
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
            } else {
                operationalHourViewModel.openHours.observeEvent(this, OperationalHourHandler(this))
                operationalHourViewModel.loadHours(passId)
            }
        } else {
            navigateUp()
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(getString(R.string.operational_hour))
            .setTitle(getString(R.string.operational_hour))
            .setIcon(R.drawable.ic_calendar_fill)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        // Delete appears only when a draft was opened.
        if (draftId > 0) {
            menu.add(getString(R.string.delete))
                .setTitle(getString(R.string.delete))
                .setIcon(R.drawable.ic_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }

    override fun onDestroyView() {
        // This stops a pending retry before the view is torn down, and then clears the view
        // model's state.
        retryRunnable?.let { handler.removeCallbacks(it) }
        viewModel.clear()
        super.onDestroyView()
    }

    fun fetchJenisPelayanan() {
        // Each fetch first attaches its result handler and then starts the load, so the result
        // always has a receiver.
        viewModel.jenisPelayananResult.observeEvent(this, ::handleJenisPelayanan)
        viewModel.getJenisPelayanan(TaxConfig.taxId, kabupatenKotaId)
    }

    fun fetchKecamatan() {
        viewModel.kecamatanResult.observeEvent(this, KecamatanHandler(this))
        viewModel.getKecamatan(kabupatenKotaId)
    }

    /**
     * Spinner positions are shifted by one against kecamatanList because position 0 is not a list
     * entry. For example, position 3 reads kecamatanList[2]. Position 0, or a position past the
     * list's end, loads nothing.
     */
    fun fetchKelurahan() {
        val selectedPosition = binding.spKecamatan.selectedItemPosition
        val size = viewModel.kecamatanList.size
        val index = selectedPosition - 1
        if (index >= 0 && index < size) {
            val selectedKecamatan: KecamatanDomainDao = viewModel.kecamatanList[index]
            viewModel.kelurahanResult.observeEvent(this, KelurahanHandler(this))
            viewModel.getKelurahan(kabupatenKotaId, selectedKecamatan.kode)
        }
    }

    fun fetchJenisKeputusan() {
        viewModel.jenisKeputusanResult.observeEvent(this, JenisKeputusanObserver(this))
        // The raw spinner position is passed, including the leading non-entry slot.
        viewModel.getJenisKeputusan(
            binding.spServiceType.selectedItemPosition,
            TaxConfig.taxId,
            kabupatenKotaId
        )
    }

    fun fetchAttachments() {
        viewModel.attachmentsResult.observeEvent(this, AttachmentsObserver(this))
        viewModel.getAttachments(binding.spServiceType.selectedItemPosition, kabupatenKotaId)
    }

    /**
     * isValid is first set by the tax-number or kecamatan check. Every later check can only turn
     * it false, so all failing fields show their errors in a single pass.
     */
    fun validateAndSubmit() {
        val mandatory = getString(R.string.mandatory)
        var isValid: Boolean

        // A visible tax-number row means an existing object: a number of at least 18 characters is
        // required. Otherwise a new object needs a kecamatan, a kelurahan and a block of at least
        // 3 characters.
        if (binding.llTaxNumber.visibility == View.VISIBLE) {
            binding.etTaxNumberServicePbb.error = null
            if (TextUtils.isEmpty(binding.etTaxNumberServicePbb.text)) {
                binding.etTaxNumberServicePbb.error = mandatory
                isValid = false
            } else if (binding.etTaxNumberServicePbb.text.length >= 18) {
                isValid = true
            } else {
                binding.etTaxNumberServicePbb.error = getString(R.string.pbb_tax_number_require)
                isValid = false
            }
        } else {
            binding.tvKecamatan.error = null
            if (binding.spKecamatan.selectedItemPosition < 1) {
                binding.tvKecamatan.error = mandatory
                isValid = false
            } else {
                isValid = true
            }

            binding.tvKelurahan.error = null
            if (binding.spKelurahan.selectedItemPosition < 1) {
                binding.tvKelurahan.error = mandatory
                isValid = false
            }

            binding.etNewOpBlock.error = null
            if (TextUtils.isEmpty(binding.etNewOpBlock.text)) {
                binding.etNewOpBlock.error = mandatory
                isValid = false
            } else if (binding.etNewOpBlock.text.length < 3) {
                binding.etNewOpBlock.error = mandatory + " 3 digit"
                isValid = false
            }
        }

        binding.tvServiceType.error = null
        if (binding.spServiceType.selectedItemPosition < 1) {
            binding.tvServiceType.error = mandatory
            isValid = false
        }

        binding.tvDecisionType.error = null
        // A decision type is required only when its row is visible and its spinner has an adapter.
        if (binding.llDecisionType.visibility == View.VISIBLE && binding.spDecisionType.adapter != null && binding.spDecisionType.selectedItemPosition < 1) {
            binding.tvDecisionType.error = mandatory
            isValid = false
        }

        binding.etApplicantName.error = null
        if (TextUtils.isEmpty(binding.etApplicantName.text)) {
            binding.etApplicantName.error = mandatory
            isValid = false
        }

        binding.etAddress.error = null
        if (TextUtils.isEmpty(binding.etAddress.text)) {
            binding.etAddress.error = mandatory
            isValid = false
        }

        binding.etCity.error = null
        if (TextUtils.isEmpty(binding.etCity.text)) {
            binding.etCity.error = mandatory
            isValid = false
        }

        binding.etKecamatan.error = null
        if (TextUtils.isEmpty(binding.etKecamatan.text)) {
            binding.etKecamatan.error = mandatory
            isValid = false
        }

        binding.etKelurahan.error = null
        if (TextUtils.isEmpty(binding.etKelurahan.text)) {
            binding.etKelurahan.error = mandatory
            isValid = false
        }

        binding.tvEmail.error = null
        if (TextUtils.isEmpty(binding.tvEmail.text)) {
            binding.tvEmail.error = mandatory
            isValid = false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(binding.tvEmail.text).matches()) {
            binding.tvEmail.error = getString(R.string.wrong_format_email)
            isValid = false
        }

        binding.tvPhoneNumber.error = null
        if (TextUtils.isEmpty(binding.tvPhoneNumber.text)) {
            binding.tvPhoneNumber.error = mandatory
            isValid = false
        } else if (!(binding.tvPhoneNumber.text.length >= 5 && PhoneNumberUtils.isGlobalPhoneNumber(binding.tvPhoneNumber.text.toString()))) {
            binding.tvPhoneNumber.error = getString(R.string.phone_number_min_five_digit)
            isValid = false
        }

        binding.etNote.error = null
        if (TextUtils.isEmpty(binding.etNote.text)) {
            binding.etNote.error = mandatory
            isValid = false
        }

        if (isValid) {
            // The decision type is sent as a spinner position, or 0 when that spinner has no
            // adapter.
            val decisionTypeValue = if (binding.spDecisionType.adapter != null) binding.spDecisionType.selectedItemPosition else 0
            val typedTaxNumber = binding.etTaxNumberServicePbb.text.toString()
            // a new tax object number is built from the region codes and the block
            val taxNumberValue = if (binding.llTaxNumber.visibility == View.GONE) {
                "$province$city$district$village${binding.etNewOpBlock.text}00000"
            } else {
                typedTaxNumber
            }

            // The terms checkbox is checked only after every field has passed. If it is unchecked,
            // a message is shown and nothing is sent.
            if (!binding.cbTermServicePbb.isChecked) {
                showMessage(getString(R.string.not_yet_agree_term_service))
            } else {
                // NPWP is optional and is sent as null when empty, the same rule getTextOrNull
                // applies.
                val npwpValue = if (!TextUtils.isEmpty(binding.etApplicantNpwp.text)) binding.etApplicantNpwp.text.toString() else null
                val revenueUrl = getString(R.string.feature_tax_services_pbb_service, passId, false)

                // The submit observer is registered before the request, so handleSubmitResult
                // receives its states.
                viewModel.submitResult.observeEvent(this, SubmitResponseListener(this))

                viewModel.submitRequest(
                    revenueUrl,
                    getString(R.string.pbb_services),
                    passId,
                    draftId,
                    kabupatenKotaId,
                    taxNumberValue,
                    npwpValue,
                    binding.tvEmail.text.toString(),
                    binding.spServiceType.selectedItemPosition,
                    decisionTypeValue,
                    binding.etApplicantName.text.toString(),
                    binding.etAddress.text.toString(),
                    binding.etCity.text.toString(),
                    binding.etKecamatan.text.toString(),
                    binding.etKelurahan.text.toString(),
                    binding.tvPhoneNumber.text.toString(),
                    binding.etNote.text.toString()
                )
            }
        } else {
            showMessage(getString(R.string.mandatory_field_must_be_filled))
        }
    }

    /**
     * Success and any state other than Loading or Error leave through the base navigateUp, which
     * skips the draft prompt. Error keeps the form open and shows the generic message.
     */
    fun handleSubmitResult(resultState: ViewState<*>) {
        when (resultState) {
            is ViewState.Loading -> showOverlay()
            is ViewState.Success -> {
                hideProgress()
                super.navigateUp()
            }
            is ViewState.Error -> {
                hideProgress()
                showDefaultMessage()
            }
            else -> {
                hideProgress()
                super.navigateUp()
            }
        }
    }

    /**
     * Every state except Loading leaves the screen, Error included, so a failed delete still
     * closes the form.
     */
    fun handleDeleteResult(resultState: ViewState<*>) {
        when (resultState) {
            is ViewState.Loading -> showOverlay()
            is ViewState.Success -> {
                hideProgress()
                super.navigateUp()
            }
            is ViewState.Error -> {
                hideProgress()
                super.navigateUp()
            }
            else -> {
                hideProgress()
                super.navigateUp()
            }
        }
    }

    /**
     * Gives callers outside this class the base navigateUp, which bypasses the override's prompts.
     */
    fun navigateUpAfterResult() {
        super.navigateUp()
    }

    /**
     * The sheet's action leaves the screen for a permission error. For any other error it retries
     * fetchAttachments.
     */
    fun showLoadError(exception: Throwable?) {
        val isPermissionError = exception != null && ErrorMessageChecker.isPermissionError(exception.message)
        isLoadFailed = true
        showFailureSheetFromThrowable(exception) {
            if (isPermissionError) {
                navigateUpAfterResult()
            } else {
                fetchAttachments()
            }
        }

        if (isPermissionError) {
            // For permission errors the positive action view becomes a shortcut to operational hours, and
            // the action view reads "close".
            val titleView = getPositiveActionView()
            if (titleView != null) {
                titleView.visibility = View.VISIBLE
                titleView.text = getString(R.string.operational_hour)
                titleView.setOnClickListener { view ->
                    if (view.context != null) {
                        ClickHelper.handle(view, ValdevelApp, view)
                    }
                    // Both flags are cleared before the sheet is hidden. If hiding reaches
                    // onSheetHidden, it then finds neither flag set and stays on the screen to
                    // show the hours.
                    isTicketFlow = false
                    isLoadFailed = false
                    isOperationalHourRequested = true
                    hideErrorSheet()
                    operationalHourViewModel.openHours.observeEvent(this, OperationalHourHandler(this))
                    operationalHourViewModel.loadHours(passId)
                }
            }
            val subtitleView = getActionView()
            if (subtitleView != null) {
                subtitleView.text = getString(R.string.close)
            }
        }
    }

    override fun onFileClick(position: Int, filePath: String?) {
        // The position is stored first, so a later updateSelectedFilePath targets this attachment.
        // An empty path means no file yet, so the camera flow starts. Otherwise the existing file
        // opens in the viewer.
        viewModel.selectedFilePosition.value = position
        if (TextUtils.isEmpty(filePath)) {
            requestCameraPermission()
        } else {
            showFileViewer(
                filePath,
                filePath,
                1,
                FileViewerListener(this),
                FileViewerPositionListener(this, position),
                null
            )
        }
    }

    override fun onFileValidated(filePath: String?) {
        // The list is refreshed only when the view model reports that it stored the path.
        if (filePath != null && !TextUtils.isEmpty(filePath) && viewModel.updateSelectedFilePath(filePath)) {
            refreshAttachments()
        }
    }

    override fun onAttachmentDelete(position: Int) {
        // Deleting writes a null path for this position, and the list is refreshed only when the
        // view model reports a change.
        viewModel.selectedFilePosition.value = position
        if (viewModel.updateSelectedFilePath(null)) {
            refreshAttachments()
        }
    }

    override fun onAttachmentDownload(attachment: TaxAttachmentDomainDao) {
        // Nothing is downloaded until a service type has been selected. The codes are built with
        // string templates, so a null code appears as "null" in the URL.
        val selectedService = viewModel.jenisPelayanan.value as JenisPelayananDomainDao?
        if (selectedService != null) {
            val serviceCode = "${selectedService.kodeJenisPelayanan}"
            val attachmentCode = "${attachment.kodeJenisLampiran}"
            val templateName = "${attachment.templateFileName}"
            var baseUrl = PreferenceStore.getString("URL_TARGET_FENDADOR_API")
            // fall back to the build's default API host when none is stored
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = if ("prod" == "dev") {
                    "https://testapi.govapp.example/"
                } else if ("prod" == "demo") {
                    "https://demo.api.govapp.example/"
                } else {
                    "https://api.govapp.example/"
                }
            }

            // downloadUrl and downloadFileName are set before enqueueDownload, which is called
            // last.
            downloadUrl = "${baseUrl}revenue/tax/10/kabupaten-kota/$kabupatenKotaId/permohonan-pelayanan/configurations/kode-jenis-pelayanan/$serviceCode/kode-jenis-lampiran/$attachmentCode/$templateName"
            downloadFileName = ValdevelApp.getContext().getString(R.string.template) + " " + attachment.namaJenisLampiran

            val token = PreferenceStore.getString("USER_TOKEN")
            // The stored user token is sent with the CTL-BEARER prefix. Without a token, the
            // header value is empty.
            enqueueDownload("Authorization", if (!TextUtils.isEmpty(token)) "CTL-BEARER $token" else "")
        }
    }

    fun refreshAttachments() {
        // The document heading is hidden when no attachment is selected. The whole list is then
        // redrawn.
        if (viewModel.attachmentsSelected().size == 0) {
            binding.tvDocument.visibility = View.GONE
        } else {
            binding.tvDocument.visibility = View.VISIBLE
        }
        attachmentAdapter.notifyDataSetChanged()
    }

    override fun onSheetHidden() {
        // In ticket flow or after a failed load, closing the sheet also leaves the screen.
        if (isTicketFlow || isLoadFailed) {
            navigateUp()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 124 is handled. The camera check runs again only when no result is a
        // denial, and an empty result array also counts as none denied.
        if (requestCode == 124) {
            var denied = 0
            for (i in grantResults) {
                if (i != android.content.pm.PackageManager.PERMISSION_GRANTED) denied++
            }
            if (denied == 0) requestCameraPermission()
        }
    }

    companion object {
        /** The screen's delegated properties, as the dialogs' listeners name them. */
        @JvmField val bindingProperties: Array<reflection.Property<Any>> = arrayOf()

        /**
         * Returns the field's text, or null when it is empty.
         */
        @JvmStatic
        fun getTextOrNull(text: EditText): String? {
            if (!TextUtils.isEmpty(text.text)) {
                return text.text.toString()
            }
            return null
        }
    }

    /** Set once the request was sent: leaving then opens its ticket, or home. */
    var submitted: Boolean
        get() = isTicketFlow
        set(value) { isTicketFlow = value }

    /** Whether the operational hours were asked for, and whether that answer came. */
    var hourRequested: Boolean
        get() = isOperationalHourRequested
        set(value) { isOperationalHourRequested = value }
    var hourReady: Boolean = false

    /** The service (ticket category) whose operational hours are shown. */
    val serviceCode: Int get() = passId

    /**
     * Used for a failed submit, which keeps the user on the form.
     */
    fun showDefaultMessage() = showMessage(getString(R.string.error_message_something_went_wrong_please_try_again))
}
