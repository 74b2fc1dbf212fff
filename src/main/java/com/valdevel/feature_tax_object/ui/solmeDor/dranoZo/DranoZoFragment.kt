/*
 * Runs the monthly tax report form: the user picks a tax object from an autocomplete list, enters
 * turnover and (with two toggles on) a service charge, attaches the required documents, accepts
 * the terms and submits. onStart reads the selected area from preferences before anything loads,
 * and onFirstStart sets up the amount fields, loads the object list and the area's attachments,
 * and, when a draft id was passed, loads that draft. Choosing an object loads its detail;
 * handleWelreTixDetailState then shows the rate and either computes a local estimate or asks the
 * server for a stimulus calculation. Typing in either amount field schedules one debounced
 * recalculation. The flags fromDeepLink, ratesPending, draftId and draftIdentity together decide
 * where navigateUp goes, and leaving without submitting offers to save a draft.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.dranoZo

import adapter.AttachmentAdapter
import adapter.TaxObjectAdapter
import adapter.TaxObjectViewHolder
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.ButtonEffect
import api.ApiConstants
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_tax_smartgov.data.DraftReportSolmeDorDomainDao
import com.valdevel.domain_tax_smartgov.data.SolmeDorTaxStimulusCalculationDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.WelreTixDomainDao
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentDranoZoBinding
import com.google.android.play.core.assetpacks.x0_2
import feedback.ClickFeedback
import config.AppConstants
import coroutine.CoroutineUtils
import dranozo.AutoCompleteCoroutine
import dranozo.IncomeGuideLambda
import dranozo.ReloadFragmentAltLambda
import dranozo.ReportFragmentAction7
import dranozo.ReportFragmentAction8
import dranozo.SolmeDorViewStateHandler
import app.ui.scroll.KeyboardUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import preference.PreferenceProvider
import toggle.FeatureToggle
import ui.GuideView
import app.res.CurrencyFormatter
import app.res.DateUtils
import utils.GuideUtils
import utils.PermissionHelper
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar

/**
 * documentAdapter is built with this fragment as its AttachmentAdapter.Listener, so taps in the
 * attachment list come back to the override methods below.
 */
class DranoZoFragment : BaseAppFragment(),
    AttachmentAdapter.Listener
{
    val binding by FragmentAutoClearedValueBinding(FragmentDranoZoBinding::bind)
    val viewModel: DranoZoViewModel by viewModel()
    private val operationalHourViewModel: OperationalHourViewModel by viewModel()

    // Decides whether onStart shows the step indicator; initViewModel turns it off when a
    // non-empty pass_data identity or a positive pass_draft_id is passed.
    private var showActionButtons = true
    // When set, navigateUp leaves for the submitted report's detail, the previous screen or home
    // instead of asking about a draft, and onSheetHidden also navigates up.
    var fromDeepLink = false
    // Stays -1 until onStart reads the stored area; every request below (detail, stimulus,
    // attachments, template URL, save, submit) is scoped by it.
    var kabupatenKotaId = -1
    private var reportTitle: String? = null
    // Comes from the pass_id argument or from a loaded draft; used for operational hours, the
    // draft save and the service code sent on submit.
    @JvmField var serviceId = -1
    // A positive value means a saved draft is being edited: onFirstStart loads it, the Delete menu
    // item appears and submitReport receives it.
    @JvmField var draftId: Long = 0
    // Set from pass_data or from a loaded draft. When non-empty, handleWelreTix picks the draft's
    // object and loads its attachments, and navigateUp from a deep link just goes back.
    var draftIdentity: String? = null
    // True while a failed object-list or rate load has its failure sheet open; the back icon,
    // onSheetHidden and navigateUp then leave the screen directly instead of showing the draft
    // dialog.
    private var ratesPending = false
    private var isDirty = false
    // Guide bubble anchored on the NOPD field; touching an amount field dismisses it, and
    // navigateUp dismisses it instead of leaving.
    var nopdSearchHelper: GuideView? = null
    private var areaName: String? = null
    // 7: plain signed number input, 8: decimal input formatted with "," as decimal separator
    private var inputMode = 7
    private var welreTixAdapter: TaxObjectAdapter? = null
    // Backing list of the NOPD autocomplete adapter; cleared and refilled with the filtered
    // objects on each successful object load.
    val welreTixList = ArrayList<WelreTixDomainDao>()
    private val documentAdapter = AttachmentAdapter(this)

    // With pendingTextRunnable, this holds at most one pending recalculation, which onDestroyView
    // removes so it cannot run after the view is gone.
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingTextRunnable: Runnable? = null

    companion object {
        /** The screen's delegated properties, as the dialogs' listeners name them. */
        @JvmField val bindingProperties: Array<reflection.Property<Any>> = arrayOf()
    }

    override fun getLayoutId(): Int = R.layout.fragment_non_pbb_report

    // Wires the refresh, report and back buttons; each handler runs on a tap, after the views
    // exist.
    override fun onSetupViews() {
        binding.ivRefreshOp.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            // The area is stored as JSON under SELECTED_AREA; an empty value or a parse error both
            // give null, and the !! below then expects a stored area.
            val area = PreferenceProvider.getString("SELECTED_AREA")
            val selectedArea: LocalGovtDomainDao? = if (!TextUtils.isEmpty(area)) {
                try {
                    ValdevelApp.json.parse(LocalGovtDomainDao::class.java, area) as? LocalGovtDomainDao
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            val selectedKabupatenKotaId = selectedArea!!.kabupatenKotaId
            // Two stored entries are removed, the second keyed by the area's id, before the object
            // list is fetched again.
            PreferenceProvider.remove(x0_2.g())
            PreferenceProvider.remove(x0_2.j(selectedKabupatenKotaId))

            // The selection is cleared before loadSelectedWelreTix so the card is reset, and then
            // the list is fetched again.
            viewModel.selectWelreTix(null)

            loadSelectedWelreTix()
            fetchSolmeDorWelreTix()
        }

        binding.btnReport.setOnClickListener { view ->
            ButtonEffect.pressed(view)
            // The button is disabled at once so rapid taps cannot start a second submit while the
            // first is being validated.
            if (view is TextView) {
                view.isEnabled = false
                view.isClickable = false
            }
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }

            validateAndSubmit()

            // Re-enabled 1400 ms later whatever the submit result; this uses a fresh Handler
            // rather than mainHandler, so onDestroyView does not remove it.
            try {
                Handler(Looper.getMainLooper()).postDelayed(
                    ViewEnableRunnable(view),
                    1400L
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val backImageView = getBackImageView()
        backImageView.setOnClickListener { view ->
            if (view.context != null) {
                ClickFeedback.animate(view, ValdevelApp, view)
            }
            // Unless opened from a deep link or stuck on a failed load, the back icon only hides
            // the progress indicator; otherwise it goes through navigateUp.
            if (!fromDeepLink && !ratesPending) hideProgress() else navigateUp()
        }
    }

    // Reads the launch arguments. The run blocks assign draftIdentity and draftId as a side effect
    // of the condition, so they are stored whenever the key exists; for example pass_draft_id = 0
    // sets draftId to 0 and leaves the action buttons on.
    override fun initViewModel() {
        // Without pass_id, serviceId stays -1.
        if (requireArguments().containsKey(getString(R.string.pass_id))) serviceId =
            requireArguments().getInt(getString(R.string.pass_id), -1)

        showActionButtons = requireArguments().getBoolean(getString(R.string.pass_action), true)

        if (requireArguments().containsKey(getString(R.string.pass_data)) && run {
                draftIdentity = requireArguments().getString(getString(R.string.pass_data))
                !TextUtils.isEmpty(draftIdentity)
            })
            showActionButtons = false

        if (requireArguments().containsKey(getString(R.string.pass_draft_id)) && run {
                draftId = requireArguments().getLong(getString(R.string.pass_draft_id), 0)
                draftId > 0
            })
            showActionButtons = false
    }

    // The report period is the month before the current one, so opening the form in January labels
    // it December of the previous year.
    override fun onFirstStart() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        binding.tvTaxReport.text =
            "${getString(R.string.periode)} ${DateUtils.format(calendar.timeInMillis, "MMMM yyyy")}"

        // Mode 7 is chosen only when both the decimal-input and advanced-report toggles are off;
        // otherwise mode 8 uses decimal flags and a key listener that accepts only digits, comma,
        // dot and minus.
        if (!FeatureToggle.isDecimalInputEnabled() && !FeatureToggle.isAdvancedReportEnabled()) {
            inputMode = 7
            binding.etTotalIncome.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        } else {
            inputMode = 8
            binding.etTotalIncome.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            binding.etTotalIncome.keyListener = DigitsKeyListener.getInstance("0123456789,.-")
        }
        binding.etTotalIncome.requestFocus()
        // Touching the field dismisses the NOPD guide; returning false lets the touch still reach
        // the field for focus and the cursor.
        binding.etTotalIncome.setOnTouchListener { _, _ ->
            nopdSearchHelper?.let { if (it.isShowing) it.dismiss() }
            false
        }
        binding.etTotalIncome.addTextChangedListener(incomeWatcher)

        // The service charge row is shown only when both the retribution and advanced-report
        // toggles are on; its field requests focus after the income field, so focus ends there
        // when it is shown.
        if (FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_RETRIBUTION) && FeatureToggle.isAdvancedReportEnabled()) {
            binding.llServiceCharge.visibility = View.VISIBLE

            if (!FeatureToggle.isDecimalInputEnabled() && !FeatureToggle.isAdvancedReportEnabled()) {
                inputMode = 7
                binding.etServiceCharge.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            } else {
                inputMode = 8
                binding.etServiceCharge.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                binding.etServiceCharge.keyListener = DigitsKeyListener.getInstance("0123456789,.-")
            }
            binding.etServiceCharge.requestFocus()
            binding.etServiceCharge.setOnTouchListener { _, _ ->
                nopdSearchHelper?.let { if (it.isShowing) it.dismiss() }
                false
            }
            binding.etServiceCharge.addTextChangedListener(serviceChargeWatcher)
        }

        binding.rvDocument.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        binding.rvDocument.adapter = documentAdapter

        // Characters 61 to 100 of the terms string are coloured and made clickable to open the
        // terms URI, so the string must be at least 100 characters long or setSpan throws.
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox text.
        val termsAndConditionsLink = SpannableStringBuilder(getString(R.string.action_term_service))
        val termLinkActionColor = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.primary_1))
        termsAndConditionsLink.setSpan(termLinkActionColor, 61, 100, 0)
        termsAndConditionsLink.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                routeTo(false, Uri.parse(getString(R.string.feature_term_service)))
            }
        }, 61, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.cbTermService.text = termsAndConditionsLink
        binding.cbTermService.movementMethod = LinkMovementMethod.getInstance()

        // The guide's action opens the NOPD dropdown.
        nopdSearchHelper = GuideUtils.create(binding.etNopdReportSolmeDor, null, getString(R.string.search_nopd_by_npwpd_guide)) {
            binding.etNopdReportSolmeDor.showDropDown()
        }

        // Clears the object card and rebinds any object the ViewModel already holds as selected.
        loadSelectedWelreTix()

        // As the screen opens: the user's objects, the area's documents, and the turnover's guide (closing it
        // loads the documents again).
        fetchSolmeDorWelreTix()
        ReloadFragmentAltLambda(this)()
        IncomeGuideLambda(this)()

        // A draft is loaded into the form, and the options menu is rebuilt so onCreateOptionsMenu,
        // which checks draftId > 0, adds the Delete item.
        if (draftId > 0) {
            viewModel.draftState.observe(this, ::handleGetDraftState)
            viewModel.getDraft(draftId)
            if (activity is BaseAppActivity)
                (activity as BaseAppActivity).invalidateOptionsMenu()
        }
    }

    override fun initData() {
    }

    // The area is read before super.onStart so that kabupatenKotaId and areaName are ready for
    // whatever the base class starts; underscores in the name become spaces, so NORTH_CITY becomes
    // NORTH CITY.
    override fun onStart() {
        val area = PreferenceProvider.getString("SELECTED_AREA")
        val selectedArea: LocalGovtDomainDao?
        selectedArea = if (!TextUtils.isEmpty(area))
            try {
                ValdevelApp.json.parse(LocalGovtDomainDao::class.java, area) as? LocalGovtDomainDao
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        else
            null
        // Expects a stored, parseable area; the !! throws otherwise.
        kabupatenKotaId = selectedArea!!.kabupatenKotaId
        areaName = selectedArea.name
        if (!TextUtils.isEmpty(areaName))
            areaName = areaName!!.replace("_", " ")

        super.onStart()

        reportTitle = getString(R.string.sptpd_report)
        setToolbarDefaults(reportTitle, null)

        // The step indicator marks step 2 of the service request steps and is shown only when
        // showActionButtons is still true.
        if (showActionButtons)
            showStepIndicator(
                currentStep = 2,
                steps = resources.getStringArray(R.array.create_service_request),
                activeDrawable = R.drawable.shape_circle_primary_4,
                inactiveDrawable = R.drawable.shape_circle_white_1,
                activeTextColor = R.color.primary_1,
                doneTextColor = R.color.primary_1,
                inactiveTextColor = R.color.primary_5,
                activeNumberColor = R.color.white_1,
                lineColor = R.color.primary_1,
            )

        // The area is read again; when the area-keyed entry from x0_2.j is empty, the setup in
        // onFirstStart runs again from here.
        val templatePrefs = PreferenceProvider.getString("SELECTED_AREA")
        var templateArea: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(templatePrefs)) {
            try {
                val parsedArea = ValdevelApp.json.parse(LocalGovtDomainDao::class.java, templatePrefs) as? LocalGovtDomainDao
                if (parsedArea != null) templateArea = parsedArea
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (templateArea != null && TextUtils.isEmpty(x0_2.j(templateArea.kabupatenKotaId)))
            onFirstStart()
    }

    // Decides where back goes: an open guide is only dismissed; a deep-link open goes to the
    // submitted report's detail when submittedId > 0, back when a draft identity exists, else
    // home; a failed load just pops; otherwise an open secondary panel is hidden, and only then
    // does the save-as-draft dialog appear.
    override fun navigateUp() {
        val guide = nopdSearchHelper
        var navigate = false

        if (guide != null && guide.isShowing) {
            guide.dismiss()
            navigate = true
        }

        if (!navigate) {
            hideProgress()
            if (fromDeepLink) {
                val id = viewModel.submittedId
                if (id > 0) {
                    super.navigateUp()
                    routeTo(
                        true,
                        Uri.parse(
                            ValdevelApp.getAppContext().getString(
                                R.string.feature_garrodor_detail,
                                id
                            )
                        )
                    )
                } else {
                    val detailDraft = !TextUtils.isEmpty(draftIdentity)
                    if (detailDraft) {
                        super.navigateUp()
                    } else {
                        val uri = Uri.parse(getString(R.string.feature_home))
                        // Routing home is skipped when the fragment no longer has a view.
                        if (view != null)
                            routeTo(true, uri)
                    }
                }
            } else if (ratesPending) {
                super.navigateUp()
            } else {
                // A visible secondary panel absorbs this back press, so the draft dialog appears
                // only on the next one.
                val secondaryVisible = (activity is BaseAppActivity && (activity as BaseAppActivity).isSecondaryPanelVisible())

                if (secondaryVisible) {
                    (activity as BaseAppActivity).hideSecondaryPanel()
                    return
                }
                exitFragment()
            }
        }
    }

    // Items are added without ids, so onOptionsItemSelected tells them apart by title; Delete is
    // added only when draftId > 0.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(getString(R.string.operational_hour))
            .setTitle(getString(R.string.operational_hour))
            .setIcon(R.drawable.ic_calendar_fill)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        if (draftId > 0)
            menu.add(getString(R.string.delete))
                .setTitle(getString(R.string.delete))
                .setIcon(R.drawable.ic_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    // Any item other than home and Delete is treated as the operational-hours item. Delete first
    // asks for confirmation in a dialog that cannot be cancelled, then observes deleteState and
    // deletes the draft. The method returns false for every item.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
            }

            else -> {
                if ("${item.title}" == getString(R.string.delete)) {
                    val deleteAlert = AlertDialog.Builder(requireContext())
                    deleteAlert.setTitle(getString(R.string.alert))
                    deleteAlert.setMessage(getString(R.string.delete_draft_question))
                    deleteAlert.setCancelable(false)
                    deleteAlert.setPositiveButton(getString(R.string.yes)) { _, _ ->
                        viewModel.deleteState.observe(this, ::handleDeleteState)
                        viewModel.deleteDraft(draftId)
                    }
                    deleteAlert.setNegativeButton(getString(R.string.no)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    val dialog = deleteAlert.create()
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                } else {
                    // The overlay shows while the hours are loading and hides on any other state.
                    operationalHourViewModel.openHours.observe(this) { state ->
                        when (state) {
                            is app.ui.callbacks.LoadingResult -> showOverlay()
                            else -> hideOverlay()
                        }
                    }
                    operationalHourViewModel.loadHours(serviceId)
                }
            }
        }

        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 124 is the request code used by requestLocationPermission()
        if (requestCode == 124) {
            var permissionDenied = 0
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied++
                }
            }
            if (permissionDenied == 0) {
                requestLocationPermission()
            }
        }
    }

    // The tapped attachment position is stored first so later file callbacks update that slot. An
    // empty URL means no file yet, so the camera path starts; otherwise the file viewer opens with
    // actions to retake or delete.
    override fun onNopdSelected(position: Int, fileUrl: String?) {
        viewModel.setSelectedFilePosition(position)

        if (TextUtils.isEmpty(fileUrl))
            requestLocationPermission()
        else {
            // The position is captured now so the viewer's delete action clears this slot even if
            // another one is selected later.
            val selectedPosition = viewModel.currentFilePosition()
            showFileViewer(
                fileUrl,
                fileUrl,
                1,
                { requestLocationPermission() },
                { onWelreTixDeleted(selectedPosition) },
                null
            )
        }
    }

    // downloadUrl and downloadFileName are set before enqueueDownload, which sends them with an
    // Authorization header of "CTL-BEARER " plus the stored token, or an empty value when no token
    // is stored.
    override fun onAttachmentSelected(document: TaxAttachmentDomainDao) {
        downloadUrl = x0_2.e(kabupatenKotaId, "${document.getKodeJenisLampiran()}", "${document.getTemplateFileName()}")
        downloadFileName =
            "${ValdevelApp.getAppContext().getString(R.string.template)} ${document.getNamaJenisLampiran()}"

        val token = PreferenceProvider.getString("USER_TOKEN")
        enqueueDownload(
            "Authorization",
            if (!TextUtils.isEmpty(token)) "CTL-BEARER $token" else ""
        )
    }

    // Only a non-empty URL that updateFilePath accepts refreshes the list; the document error is
    // cleared whenever no attachment is pending, even if this file was not accepted.
    override fun onFileValidated(attachmentUrl: String?) {
        val validated = attachmentUrl != null
                && !TextUtils.isEmpty(attachmentUrl) && viewModel.updateFilePath(attachmentUrl)
        if (validated) {
            updateWelreTixVisibility()
            documentAdapter.notifyDataSetChanged()
        }
        if (viewModel.pendingAttachmentNames().size == 0) binding.tvDocument.error =
            null
    }

    // Clears the file of the given slot by setting its path to null, then refreshes like
    // onFileValidated.
    override fun onWelreTixDeleted(selectedNpwpd: Int) {
        viewModel.setSelectedFilePosition(selectedNpwpd)

        val validated = viewModel.updateFilePath(null)
        if (validated) {
            updateWelreTixVisibility()
            documentAdapter.notifyDataSetChanged()
        }
    }

    override fun onSheetHidden() {
        if (fromDeepLink || ratesPending) navigateUp()
    }

    // Removes the debounced recalculation before the binding is torn down, since it writes to the
    // views.
    override fun onDestroyView() {
        pendingTextRunnable?.let { mainHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    // The card is always cleared first, so an old object never stays shown; it is rebound only
    // when the ViewModel's selected object has a non-empty identity.
    fun loadSelectedWelreTix() {
        bindWelreTix(null)

        val loadedNpwpdObj = viewModel.selectedWelreTixState.value as WelreTixDomainDao?
        if (loadedNpwpdObj != null && !TextUtils.isEmpty(loadedNpwpdObj.getIdentitasObjekPajak())) {
            bindWelreTix(loadedNpwpdObj)
        }
    }

    // The object list arrives in handleWelreTix, which builds the NOPD adapter.
    fun fetchSolmeDorWelreTix() {
        viewModel.welreTixState.observe(this, ::handleWelreTix)
        viewModel.loadTaxObjects()
    }

    // The document heading is hidden when the area requires no attachments.
    private fun updateWelreTixVisibility() {
        binding.tvDocument.visibility = if (viewModel.getAttachmentsOrEmpty()
                .size == 0
        ) View.GONE else View.VISIBLE
    }

    // PermissionHelper checks the permissions with request code 124, the same code
    // onRequestPermissionsResult handles; requireContext throws when the fragment is detached, so
    // the camera opens only while attached.
    private fun requestLocationPermission() {
        if (PermissionHelper.checkPermissions(this, 124)) {
            requireContext()
            openCamera(false)
        }
    }

    // Null clears the card, the NOPD field, the rate and the estimate. An object fills the card,
    // puts its identity (or "-" when empty) in the NOPD field and loads its detail, which brings
    // the rate and the estimate.
    private fun bindWelreTix(selectedNpwpdObj: WelreTixDomainDao?) {
        if (selectedNpwpdObj == null) {
            binding.welreTixLayout.layoutNpwpd.visibility = View.GONE

            binding.welreTixLayout.ivImageNpwpd.setImageResource(0)
            binding.welreTixLayout.tvAddressDetail.text = null
            binding.welreTixLayout.tvNpwpd.text = null
            binding.welreTixLayout.tvVillageName.text = null
            binding.welreTixLayout.tvSubDistrictName.text = null
            binding.welreTixLayout.tvCity.visibility = View.GONE
            binding.welreTixLayout.vNpwpd.visibility = View.GONE
            binding.welreTixLayout.tvCity.text = null

            binding.etNopdReportSolmeDor.setText(null)
            binding.etNopdReportSolmeDor.error = null

            binding.tvTaxRates.text = null
            binding.tvTaxEstimation.text = null
            binding.llTaxEstimation.visibility = View.GONE
        } else {
            binding.welreTixLayout.layoutNpwpd.visibility = View.VISIBLE

            TaxObjectViewHolder.bind(
                requireContext(),
                selectedNpwpdObj,
                binding.welreTixLayout.fNpwpd,
                binding.welreTixLayout.ivImageNpwpd,
                binding.welreTixLayout.tvNpwpd,
                binding.welreTixLayout.tvNpwpdDimen,
                binding.welreTixLayout.tvAddressDetail,
                binding.welreTixLayout.tvVillageName,
                binding.welreTixLayout.tvSubDistrictName,
                binding.welreTixLayout.tvCity,
                binding.welreTixLayout.vNpwpd,
                false
            )

            val identitasObjekPajak = selectedNpwpdObj.getIdentitasObjekPajak()
            val nopd = if (TextUtils.isEmpty(identitasObjekPajak)) "-" else identitasObjekPajak
            binding.etNopdReportSolmeDor.setText(nopd)
            binding.etNopdReportSolmeDor.error = null

            loadWelreTixDetail()
        }
    }

    // Does nothing when no object is selected; otherwise the rate and estimate come back through
    // handleWelreTixDetailState.
    private fun loadWelreTixDetail() {
        viewModel.getSelectedWelreTix()?.let {
            viewModel.welreTixDetailState.observe(this, ::handleWelreTixDetailState)
            viewModel.loadWelreTixDetail(
                kabupatenKotaId,
                "${it.getIdentitasObjekPajak()}"
            )
        }
    }

    // Clears the old estimate and shows the block only when an object is selected. The server is
    // asked only when the object has an identity and at least one amount is positive; with income
    // 0 and service charge 0 the block stays visible but empty.
    private fun loadTaxStimulusCalculation() {
        val totalIncome = getTotalIncome()
        val totalServiceCharge = getServiceCharge()

        binding.tvTaxRates.text = null
        binding.tvTaxEstimation.text = null
        binding.llTaxEstimation.visibility = View.GONE
        viewModel.getSelectedWelreTix()?.let { solmeDor ->
            binding.llTaxEstimation.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(solmeDor.getIdentitasObjekPajak()) && (totalIncome.signum() > 0 || totalServiceCharge.signum() > 0)) {
                viewModel.taxStimulusState.observe(this, ::handleSolmeDorTaxStimulusCalculation)
                viewModel.calculateTaxStimulus(
                    kabupatenKotaId,
                    solmeDor.getIdentitasObjekPajak(),
                    totalIncome,
                    totalServiceCharge
                )
            }
        }
    }

    // Parses the field as a number with "." for thousands and "," for decimals: "1.250.000,50"
    // becomes 1250000.50 and "-500" becomes 500, since the minus sign is dropped. Empty or
    // unparsable text gives zero.
    fun getTotalIncome(): BigDecimal =
        if (TextUtils.isEmpty(binding.etTotalIncome.text))
            BigDecimal(0.0.toString())
        else
            binding.etTotalIncome.text.toString()
                .replace("", "")
                .replace(".", "")
                .replace(",", ".")
                .replace("-", "")
                .toBigDecimalOrNull() ?: BigDecimal(0.0.toString())

    // With the retribution toggle on, only objects with no tax code or a hotel, restaurant or
    // entertainment code are offered; otherwise all loaded objects are. A new list is returned
    // each time.
    private fun getFilteredTaxObjects(): ArrayList<WelreTixDomainDao> {
        val list = ArrayList<WelreTixDomainDao>()
        if (FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_RETRIBUTION)) {
            list.addAll(viewModel.taxObjects.filter { welreTix ->
                TextUtils.isEmpty(welreTix.getKodeJenisPajak())
                        || welreTix.getKodeJenisPajak().equals(ApiConstants.TAX_CODE_HOTEL)
                        || welreTix.getKodeJenisPajak().equals(ApiConstants.TAX_CODE_RESTAURANT)
                        || welreTix.getKodeJenisPajak().equals(ApiConstants.TAX_CODE_ENTERTAINMENT)
            })
        } else {
            list.addAll(viewModel.taxObjects)
        }
        return list
    }

    // Same parsing rules as getTotalIncome, applied to the service charge field.
    fun getServiceCharge(): BigDecimal =
        if (TextUtils.isEmpty(binding.etServiceCharge.text))
            BigDecimal.valueOf(0)
        else
            binding.etServiceCharge.text.toString()
                .replace("", "")
                .replace(".", "")
                .replace(",", ".")
                .replace("-", "")
                .toBigDecimalOrNull() ?: BigDecimal.valueOf(0)

    // ratesPending stays true while the failure sheet is open; its action clears it, hides the
    // keyboard from all three fields and retries the detail load.
    private fun showRatesError() {
        ratesPending = true

        showFailureSheet(getString(R.string.get_tax_rates_failed)) {
            ratesPending = false

            KeyboardUtils.hideKeyboard(binding.etNopdReportSolmeDor)
            KeyboardUtils.hideKeyboard(binding.etTotalIncome)
            KeyboardUtils.hideKeyboard(binding.etServiceCharge)

            loadWelreTixDetail()
        }
    }

    // Local estimate: (income + service charge) × rate, shown only while the estimate block is
    // visible, otherwise left at "0". Example: 1.000.000 + 100.000 at rate 0.1 gives 110000.0,
    // formatted with two decimals. Building the BigDecimal from the double's string keeps 0.1
    // exact instead of its binary expansion.
    private fun updateTaxPreview() {
        binding.tvTaxEstimation.text = "0"

        viewModel.currentWelreTixDetail()?.let {
            if (binding.llTaxEstimation.visibility == View.VISIBLE) binding.tvTaxEstimation.text =
                CurrencyFormatter.format(
                    getTotalIncome()
                        .add(getServiceCharge())
                        .multiply(
                            BigDecimal(it.getTarifPajak().toString())
                        )
                        .toDouble()
                        .toString(),
                    2,
                    true
                )
        }
    }

    // The tax-stimulus toggle decides between a server calculation and the local preview.
    private fun recalculateTax() {
        if (FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION))
            loadTaxStimulusCalculation()
        else
            updateTaxPreview()
    }

    // Recalculates after the user stops typing; decimal input waits longer
    private fun scheduleRecalculation() {
        // Each edit cancels the previous runnable, so typing three digits quickly gives one
        // recalculation, 1000 ms after the last key, or 3000 ms in mode 8.
        pendingTextRunnable?.let { mainHandler.removeCallbacks(it) }
        val runnable = Runnable { recalculateTax() }
        pendingTextRunnable = runnable
        mainHandler.postDelayed(runnable, if (inputMode == 8) 3000L else 1000L)
    }

    // Normalizes decimal input: drops "." and "-", keeps a single "," and strips leading zeros
    private fun formatEditText(editText: EditText, str: CharSequence, start: Int, watcher: TextWatcher) {
        val selectionStart = editText.selectionStart
        var formatted: String?
        if (str.length > 0) {
            var value = "$str".replace(".", "").replace("-", "")
            if (value.length != 0) {
                var commaCount = 0
                for (i in 0 until value.length) {
                    if ("${value[i]}" == ",") {
                        commaCount++
                    }
                }
                // A second comma keeps the newest one: everything before the edit start, without
                // commas and leading zeros, becomes the integer part. For example, typing "," at
                // the end of "12,5" gives "12,5," with start 4, which becomes "125,".
                if (commaCount > 1 && value.contains(",") && start < value.length) {
                    val integerPart = value.substring(0, start).replace(",", "")
                    value = (if (integerPart.length > 0) Regex("^0+(?!$)").replace(integerPart, "") else integerPart) +
                            "," + value.substring(start, value.length).replace(",", "")
                }
                // A leading comma gets a zero in front, so ",5" becomes "0,5".
                if ("${value.first()}" == ",") {
                    value = "0$value"
                }
                // One leading zero is dropped unless it begins "0,", so "05" becomes "5" while
                // "0,5" is kept.
                if (value.length > 1 && "${value.first()}" == "0" && value.substring(0, 2) != "0,") {
                    value = value.substring(1, value.length)
                }
            }
            formatted = value
        } else {
            formatted = null
        }
        // The watcher is removed around setText so writing the formatted text does not call
        // onTextChanged again and loop; the cursor returns to its old position, clamped to the new
        // length.
        editText.removeTextChangedListener(watcher)
        editText.setText(formatted)
        val text = editText.text
        val selection = if (text != null && selectionStart >= text.length) text.length else selectionStart
        editText.setSelection(selection)
        editText.addTextChangedListener(watcher)
    }

    // Income field watcher: each change shows a "calculating" placeholder when a detail is loaded
    // and the estimate is visible, reformats in mode 8, and schedules the debounced recalculation.
    private val incomeWatcher = object : TextWatcher {
        override fun beforeTextChanged(str: CharSequence, start: Int, count: Int, after: Int) {
            if (!TextUtils.isEmpty(str)) {
                str.length
            }
        }

        override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
            val taxObjSelected: WelreTixDomainDao? = viewModel.currentWelreTixDetail()
            if (taxObjSelected != null && binding.llTaxEstimation.visibility == View.VISIBLE) binding.tvTaxEstimation.text =
                "${getString(R.string.calculate)}.."
            if (inputMode == 8) formatEditText(binding.etTotalIncome, str, start, this)
        }

        override fun afterTextChanged(editable: Editable?) {
            scheduleRecalculation()
        }
    }

    // Same behaviour as incomeWatcher for the service charge field, reformatting that field.
    private val serviceChargeWatcher = object : TextWatcher {
        override fun beforeTextChanged(str: CharSequence, start: Int, count: Int, after: Int) {
            if (!TextUtils.isEmpty(str)) {
                str.length
            }
        }

        override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
            val taxObjSelected: WelreTixDomainDao? = viewModel.currentWelreTixDetail()
            if (taxObjSelected != null && binding.llTaxEstimation.visibility == View.VISIBLE) binding.tvTaxEstimation.text =
                "${getString(R.string.calculate)}.."
            if (inputMode == 8) formatEditText(binding.etServiceCharge, str, start, this)
        }

        override fun afterTextChanged(editable: Editable?) {
            scheduleRecalculation()
        }
    }

    // Three choices: Exit leaves without saving, Save as draft sends the current amounts and
    // leaves once handleSaveState sees success, Cancel stays. The dialog cannot be dismissed by
    // back or an outside tap.
    private fun exitFragment() {
        val serviceTypeConfirmation = AlertDialog.Builder(requireContext())
        serviceTypeConfirmation.setTitle(resources.getString(R.string.alert))
        serviceTypeConfirmation.setMessage(resources.getString(R.string.save_as_a_draft_question))
        serviceTypeConfirmation.setCancelable(false)
        serviceTypeConfirmation.setNeutralButton(resources.getString(R.string.exit)) { _, _ ->
            dismissDialogAndExit(serviceTypeConfirmation)
        }
        serviceTypeConfirmation.setPositiveButton(resources.getString(R.string.save_as_a_draft)) { _, _ ->
            viewModel.saveState.observe(this, ::handleSaveState)
            viewModel.saveDraft(
                serviceId,
                reportTitle,
                kabupatenKotaId,
                areaName,
                getTotalIncome(),
                getServiceCharge()
            )
        }
        serviceTypeConfirmation.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = serviceTypeConfirmation.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // Leaves through superNavigateUp, which bypasses this class's navigateUp so the draft dialog
    // is not shown again.
    private fun dismissDialogAndExit(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder.create().dismiss()
        superNavigateUp()
    }

    // Called after the draft's object is picked; attachments load for the current area and, on
    // success, the list and heading are refreshed from the ViewModel.
    fun observeAndLoadDraft() {
        viewModel.attachmentState.observe(this) { state ->
            when (state) {
                is ViewState.Loading -> showOverlay()
                is ViewState.Success<*> -> {
                    hideOverlay()
                    updateWelreTixVisibility()
                    documentAdapter.submitList(ArrayList(viewModel.getAttachmentsOrEmpty()))
                }
                else -> hideOverlay()
            }
        }
        viewModel.loadAttachments(kabupatenKotaId)
    }

    // A saved draft leaves the screen; a failed save stays, and its retry asks again.
    fun handleSaveState(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> showOverlay()

            is ViewState.Success<*> -> {
                hideOverlay()
                superNavigateUp()
            }

            is ViewState.Error -> {
                hideOverlay()
                // Both the error and no-connection sheets offer the exit dialog again as their
                // retry.
                showFailureSheetFromThrowable(result.error) { exitFragment() }
            }

            is ViewState.NoConnection -> {
                hideOverlay()
                showNoInternetSheet { exitFragment() }
            }
            else -> {}
        }
    }

    // Every finished result, including error and no connection, leaves the screen.
    private fun handleDeleteState(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> showOverlay()

            is ViewState.Success<*> -> {
                hideOverlay()
                superNavigateUp()
            }

            is ViewState.Error -> {
                hideOverlay()
                superNavigateUp()
            }

            is ViewState.NoConnection -> {
                hideOverlay()
                superNavigateUp()
            }
            else -> {}
        }
    }

    // Checks that the NOPD and income fields are filled and no attachment is pending, marking each
    // failing field; with pending attachments A and B the document heading shows the mandatory
    // text followed by "A, B". Only when all pass is the terms checkbox checked, and only then is
    // the report sent.
    fun validateAndSubmit() {
        val errorMsg = getString(R.string.mandatory)
        var valid: Boolean
        binding.etNopdReportSolmeDor.error = null
        if (TextUtils.isEmpty(binding.etNopdReportSolmeDor.text)) {
            binding.etNopdReportSolmeDor.error = errorMsg
            valid = false
        } else {
            valid = true
        }
        binding.etTotalIncome.error = null
        if (TextUtils.isEmpty(binding.etTotalIncome.text)) {
            binding.etTotalIncome.error = errorMsg
            valid = false
        }
        binding.tvDocument.error = null
        val requiredAttachments = viewModel.pendingAttachmentNames()
        if (requiredAttachments.size > 0) {
            binding.tvDocument.error = "$errorMsg ${requiredAttachments.joinToString(", ")}"
            valid = false
        }

        if (valid) {
            if (!binding.cbTermService.isChecked)
                showMessage(getString(R.string.not_yet_agree_term_service))
            else {
                val totalIncome = getTotalIncome()
                val totalServiceCharge = getServiceCharge()

                // The handler reads the server's message for the sheet (no connection is its Idle). A
                // sent report marks the submit as done, so navigateUp routes to the detail of submittedId.
                viewModel.submitState.observe(this) { state ->
                    SolmeDorViewStateHandler(this)(when (state) {
                        is ViewState.Loading -> state
                        is ViewState.Success<*> -> ViewState.Success(true)
                        is ViewState.Error -> state
                        else -> ViewState.Idle()
                    })
                    if (state is ViewState.Success<*>) navigateUp()
                }

                // The service code is formatted from serviceId; the NOPD is read from the card,
                // with the label from R.string.nopd plus ": " removed.
                val serviceCode = getString(R.string.feature_tax_services_tax_report, serviceId, false)
                val report = getString(R.string.sptpd_report)
                val selectedNopd = binding.welreTixLayout.tvNpwpd.text.toString()
                    .replace("${ValdevelApp.getAppContext().getString(R.string.nopd)}: ", "")

                if (viewModel.pendingAttachmentNames().size == 0)
                    viewModel.submitReport(
                        serviceCode,
                        report,
                        serviceId,
                        draftId,
                        kabupatenKotaId,
                        selectedNopd,
                        totalIncome,
                        totalServiceCharge
                    )
            }
        } else showMessage(getString(R.string.mandatory_field_must_be_filled))
    }

    // On success the ratesPending flag is cleared and a new adapter is built from the filtered
    // list; touching the field opens the dropdown, and choosing an item stores it in the ViewModel
    // before binding the card. On error or no connection ratesPending is set while the sheet with
    // its action is shown.
    private fun handleWelreTix(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> {
                showOverlay()
            }

            is ViewState.Success<*> -> {
                ratesPending = false
                hideOverlay()

                welreTixList.clear()
                welreTixList.addAll(getFilteredTaxObjects())
                welreTixAdapter = TaxObjectAdapter(requireContext(), welreTixList)
                binding.etNopdReportSolmeDor.threshold = 0
                binding.etNopdReportSolmeDor.setAdapter(welreTixAdapter)

                // Once the list has arrived, the draft's (or linked NOPD's) object is picked and the attachments load.
                if (!TextUtils.isEmpty(draftIdentity))
                    CoroutineUtils.launchMain { AutoCompleteCoroutine(this@DranoZoFragment).run(); observeAndLoadDraft() }

                binding.etNopdReportSolmeDor.setOnItemClickListener { parent, _, position, _ ->
                    val selected = parent.getItemAtPosition(position) as? WelreTixDomainDao
                    viewModel.selectWelreTix(selected)
                    bindWelreTix(selected)
                }
                binding.etNopdReportSolmeDor.setOnTouchListener { _, _ ->
                    binding.etNopdReportSolmeDor.showDropDown()
                    false
                }
            }

            is ViewState.Error -> {
                ratesPending = true
                hideOverlay()
                showFailureSheetFromThrowable(result.error, ReportFragmentAction7(this))
            }

            is ViewState.NoConnection -> {
                ratesPending = true
                hideOverlay()
                showNoInternetSheet(ReportFragmentAction8(this))
            }
            else -> {}
        }
    }

    // The detail counts as failed when it is missing or, with the retribution toggle on, has an id
    // of 0 or less; both show the rates error. Otherwise the rate is shown and the estimate is
    // computed locally or requested from the server, depending on the stimulus toggle.
    private fun handleWelreTixDetailState(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> {
                showOverlay()
            }

            is ViewState.Success<*> -> {
                hideOverlay()

                val solmeDor = viewModel.currentWelreTixDetail()
                if (solmeDor == null || FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_RETRIBUTION) && solmeDor.getId() <= 0) {
                    showRatesError()
                } else {
                    ratesPending = false
                    binding.tvTaxRates.text = null
                    binding.llTaxEstimation.visibility = View.VISIBLE

                    if (!FeatureToggle.isEnabled(AppConstants.FEATURE_TOGGLE_TAX_STIMULUS_CALCULATION)) {
                        // The rate is a fraction: 0.25 becomes 25.0 and is shown as "25 %", while
                        // 0.125 becomes 12.5 and is shown as "12.50 %".
                        val rate = (result.data as WelreTixDomainDao).getTarifPajak() * 100
                        val rateInt = rate.toInt()
                        val rateText = if (rate - rateInt == 0.0) String.format("%d", rateInt)
                        else String.format("%.2f", rate)
                        binding.tvTaxRates.text = getString(
                            R.string.tax_rates,
                            "$rateText %"
                        )
                        updateTaxPreview()
                    } else
                        loadTaxStimulusCalculation()
                }
            }

            is ViewState.Error -> {
                hideOverlay()
                showRatesError()
            }

            is ViewState.NoConnection -> {
                hideOverlay()
                showRatesError()
            }
            else -> {}
        }
    }

    // On success the estimate block stays hidden unless the server returns an assessed amount,
    // which is shown with two decimals; failures only show a message and leave ratesPending alone.
    private fun handleSolmeDorTaxStimulusCalculation(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> {
                showOverlay()
            }

            is ViewState.Success<*> -> {
                hideOverlay()

                ratesPending = false
                binding.tvTaxRates.text = null
                binding.tvTaxEstimation.text = null
                binding.llTaxEstimation.visibility = View.GONE

                val taxStimulusCalculation = result.data as SolmeDorTaxStimulusCalculationDomainDao
                taxStimulusCalculation.getJumlahKetetapan()?.let {
                    binding.llTaxEstimation.visibility = View.VISIBLE
                    binding.tvTaxEstimation.text = CurrencyFormatter.format("${it.toDouble()}", 2, true)
                }
            }

            is ViewState.Error -> {
                hideOverlay()
                showMessage(getString(R.string.get_tax_rates_failed))
            }

            is ViewState.NoConnection -> {
                hideOverlay()
                showMessage(getString(R.string.get_tax_rates_failed))
            }
            else -> {}
        }
    }

    // Copies the draft's service id and identity into the fragment, fills both amount fields
    // (which triggers the watchers and a debounced recalculation), reselects the object when the
    // draft has one and refreshes the attachment list. Errors only hide the overlay.
    private fun handleGetDraftState(result: ViewState<*>) {
        when (result) {
            is ViewState.Loading -> {
                showOverlay()
            }

            is ViewState.Success<*> -> {
                hideOverlay()
                (result.data as DraftReportSolmeDorDomainDao).let { solmeDorResult ->
                    solmeDorResult.getDraftDomainDao()?.let {
                        serviceId = it.getServiceId()
                        draftIdentity = it.getIdentity()
                    }
                    solmeDorResult.getOmset()?.let { omset ->
                        binding.etTotalIncome.setText(
                            CurrencyFormatter.formatPlain("$omset")
                        )
                    }
                    solmeDorResult.getServiceCharge()?.let { serviceCharge ->
                        binding.etServiceCharge.setText(
                            CurrencyFormatter.formatPlain("$serviceCharge")
                        )
                    }
                    if (solmeDorResult.getWelreTixDomainDao() != null) {
                        loadSelectedWelreTix()
                    }
                    updateWelreTixVisibility()
                    documentAdapter.submitList(ArrayList(viewModel.getAttachmentsOrEmpty()))
                }
            }

            is ViewState.Error -> {
                hideOverlay()
            }

            is ViewState.NoConnection -> {
                hideOverlay()
            }
            else -> {}
        }
    }

    // Gives handlers and dialog callbacks a way to leave through the base class's navigateUp,
    // without this class's guide, routing and draft-dialog logic.
    private fun superNavigateUp() {
        super.navigateUp()
    }

    // A nested (not inner) class, so it holds only the view and not the fragment; a null view is
    // ignored, and errors while releasing the button are printed.
    private class ViewEnableRunnable(private val view: View?) : Runnable {
        override fun run() {
            if (view != null) {
                try {
                    ButtonEffect.released(view)
                    if (view is TextView) {
                        view.isEnabled = true
                        view.isClickable = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
