/*
 * Runs a verification screen for a request identified by its fragment arguments. It fills the
 * user's name, email and phone from the stored user JSON, pre-fills the two request fields, loads
 * the attachment list through the view model, and lets the user attach, view, remove or download a
 * template for each document. The view model owns the attachment list and the index of the row
 * waiting for a file; this fragment writes picked paths back through it and redraws the list.
 * Submitting needs the terms box checked and every mandatory attachment filled, then starts the
 * send coroutine and passes its states to SendDataStateHandler. Back and sheet dismissal leave the
 * screen only after the data was sent or an attachment load failed.
 */
package com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.AttachmentAdapter

import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppFragment
import app.ui.callbacks.ErrorResult
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import app.ui.callbacks.ResultState as ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.databinding.FragmentVerificationDranoZoBinding

import common.LoadingStopper

import altator.CallAttachmentCoroutine
import altator.SolmeDorPageAction
import altator.SolmeDorRefreshAction
import altator.SolmeDorReloadAction
import altator.SolmeDorSelectAction
import altator.SendDataCoroutine
import altator.SendDataStateHandler
import altator.TermsClickableSpan

import org.koin.androidx.viewmodel.ext.android.viewModel

import app.res.PermissionHelper

import app.dispatch.PreferenceStore

import viewutil.ViewUtils

class VerificationDranoZoFragment : BaseAppFragment(), AttachmentAdapter.Listener {

    override fun getLayoutId() = R.layout.fragment_verification_non_pbb_report

    private val binding by FragmentAutoClearedValueBinding(FragmentVerificationDranoZoBinding::bind)
    val viewModel: VerificationDranoZoViewModel by viewModel()

    /**
     * Read and written through dataSent; together with hasError it decides whether the back button
     * and a hidden sheet leave the screen.
     */
    private var isExitPending: Boolean = false
    /**
     * Set when the attachment load ends in an error or idle state, and cleared again on success.
     */
    private var hasError: Boolean = false
    private var passData: String? = null
    private var passAction: String? = null
    /**
     * Stays -1 when the argument is absent; the attachment load, the send coroutine and the
     * template download URL all use this id.
     */
    private var passId: Int = -1

    private val attachmentAdapter = AttachmentAdapter(this)


    override fun initViewModel() {
        // The argument keys are string resources themselves; if passData is missing, onStart
        // leaves the screen.
        passData = getString(R.string.pass_data)?.let { requireArguments().getString(it) }
        passAction = getString(R.string.pass_action)?.let { requireArguments().getString(it) }
        // Turns the literal token {slash} back into a slash, so "a{slash}b" becomes "a/b".
        passAction?.let { passAction = it.replace("{slash}", "/") }
        passId = requireArguments().getInt(getString(R.string.pass_id), -1)
    }

    override fun initData() = Unit
    override fun onFirstStart() {
        /*
         * INIT LAYOUT MANAGER TO RECYCLERVIEW
         * */
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvDocument.layoutManager = manager
        binding.rvDocument.adapter = attachmentAdapter

        /*
         Set Initial User Data
         */
        var dao: UserDomainDao? = null
        var stringUser: String? = null
        try {
            // Any failure while reading or parsing the stored user leaves dao null, so the user
            // fields keep their layout defaults.
            stringUser = PreferenceStore.getString("USER_DATA")
        } catch (e: Exception) {
            // an unreadable stored user leaves the user fields empty
        }
        try {
            if (!TextUtils.isEmpty(stringUser)) dao =
                ValdevelApp.jsonParser.parse(
                    UserDomainDao::class.java,
                    stringUser
                ) as UserDomainDao?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (dao != null) {
            binding.tvFullName.text = dao.fullName
            binding.tvEmail.text = dao.email
            dao.profiles?.iterator()?.let {
                while (it.hasNext()) {
                    val profileDao = it.next()
                    // The phone number comes from the first profile named noTelp; appending ""
                    // turns a null name into the text "null" instead of throwing.
                    if (profileDao.name + "" == "noTelp") {
                        binding.tvPhoneNumber.text = profileDao.actualValue
                        break
                    }
                }
            }
        }

        binding.etOpName.setText(passAction)
        binding.etNopd.setText(passData)

        val termsText: String = getString(R.string.action_term_service)
        val spannable = SpannableStringBuilder(termsText)
        val color = ContextCompat.getColor(requireContext(), R.color.primary_1)
        // Only characters 61 up to 100 of the terms text get the color and the clickable span, so
        // the resource text must be at least 100 characters long or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(color), 61, 100, 0)
        spannable.setSpan(
            TermsClickableSpan(this@VerificationDranoZoFragment),
            61,
            100,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.cbTermService.text = spannable
        // The clickable span receives taps inside the checkbox text only through
        // LinkMovementMethod.
        binding.cbTermService.movementMethod = LinkMovementMethod.getInstance()
        loadAttachments()
    }

    private fun loadAttachments() {
        // Registers the state observer and then starts the attachment coroutine for passId;
        // loadData runs this same pair again.
        viewModel.attachmentsResult.observeEvent(this, handleAttachment())
        viewModel.executeUseCase(CallAttachmentCoroutine(viewModel, passId)::invoke)
    }

    private fun handleAttachment(): (ViewState<List<TaxAttachmentDomainDao>>) -> Unit = { state ->
        when (state) {
            is LoadingResult -> {
                showOverlay()
            }
            is SuccessResult -> {
                hasError = false
                hideOverlay()
                attachmentAdapter.submitList(null)
                attachmentAdapter.submitList(state.value)
                // refreshAttachments reads the view model's list, not state.value, to decide
                // whether the header is shown.
                refreshAttachments()
            }
            is ErrorResult -> {
                hasError = true
                hideOverlay()
                showFailureSheetFromThrowable(
                    state.error,
                    SolmeDorRefreshAction(this)
                )
            }
            is IdleResult -> {
                // An idle state counts as a failure, so back then leaves the screen; the sheet
                // offers a reload instead of a refresh.
                hasError = true
                hideOverlay()
                showNoInternetSheet(
                    SolmeDorReloadAction(this)
                )
            }
        }
    }

    private fun refreshAttachments() {
        // The header is hidden while the view model holds no attachments; every row is redrawn
        // afterwards because file paths are changed in place on the shared items.
        if (viewModel.attachments().size == 0) {
            binding.tvDocument.visibility = View.GONE
        } else {
            binding.tvDocument.visibility = View.VISIBLE
        }
        attachmentAdapter.notifyDataSetChanged()
    }

    /** The picker's file (BaseAppFragment's hand-off) goes to the row waiting for it. */
    override fun onFileValidated(path: String?) = onFilePicked(path)

    override fun onFilePicked(filePath: String?) {
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            // The row waiting for a file is the one stored by onAttachmentPicked; with -1 or no
            // stored value the picked path is dropped.
            val position = viewModel.selectedPositionSource.value ?: -1
            if (position > -1) {
                viewModel.updateAttachmentPath(position, filePath)
                refreshAttachments()
                // Clears the waiting row so a later pick cannot overwrite it.
                viewModel.selectedFilePositionLiveData.value = -1
            }
        }
        // Once no mandatory file is missing, the error that validateAndSubmit left on the header
        // is removed.
        if (viewModel.missingFileNames().size == 0) {
            binding.tvDocument.error = null
        }
    }

    override fun onSetupViews() {
        // After each tap the button is locked and disabled for 1400 ms, so repeated taps within
        // that time do not submit twice.
        binding.btnVerification.setOnClickListener { view: View? ->
            ViewUtils.lock(view)
            if (view is TextView) {
                view.isEnabled = false
                view.isClickable = false
            }
            if (view != null && view.context != null) {
                LoadingStopper.stop(
                    view,
                    ValdevelApp,
                    view
                )
            }
            if (!binding.cbTermService.isChecked) {
                showMessage(getString(R.string.not_yet_agree_term_service))
            } else {
                validateAndSubmit()
            }
            try {
                Handler(Looper.getMainLooper()).postDelayed(
                    { // This method will be executed once the timer is over
                        if (view != null) {
                            try {
                                ViewUtils.unlock(view)
                                if (view is TextView) {
                                    view.isEnabled =
                                        true
                                    view.isClickable =
                                        true
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    1400
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val backView = getBackImageView()

        backView.setOnClickListener { view: View? ->
            if (view != null) {
                if (view.context != null) {
                    LoadingStopper.stop(view, ValdevelApp, view)
                }
            }
            // Back leaves only after a send or a failed load; otherwise it just hides the progress
            // indicator and keeps the user on the screen.
            if (isExitPending || hasError) navigateUp()
            else hideProgress()
        }


    }


    override fun onStart() {
        // Without passData there is no request to verify, so the screen navigates away before it
        // starts.
        if (TextUtils.isEmpty(passData)) {
            super.navigateUp()
        }
        super.onStart()
        setToolbarDefaults(getString(R.string.request_manage_tax_object), null, BaseActivity.TOOLBAR_BLACK)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttachmentRemoved(position: Int) {
        viewModel.updateAttachmentPath(position, null)
        refreshAttachments()
    }

    override fun onAttachmentPicked(position: Int, fileName: String) {
        if (TextUtils.isEmpty(fileName)) {
            // An empty fileName means the row has no file yet; its index is kept so the file that
            // comes back through onFilePicked is stored on this row.
            viewModel.selectedFilePositionLiveData.value = position
            if (PermissionHelper.detectPermissionDenied(this, 124)) {
                requireContext()
                openCamera(
                    false
                )
            }
        } else {
            // A row that already has a file opens it in the viewer; the select and page actions
            // carry the row position back to this fragment.
            showFileViewer(
                fileName, fileName, 1, SolmeDorSelectAction(this, position), SolmeDorPageAction(
                    this,
                    position
                ), null
            )
        }
    }

    override fun onDownloadRequested(dao: TaxAttachmentDomainDao) {
        val id = passId
        // Prefixing "" turns a null field into the text "null" rather than failing.
        val kodeJenisLampiran = "" + dao.kodeJenisLampiran
        val templateFileName = "" + dao.templateFileName
        val builder = StringBuilder()
        var baseUrl = PreferenceStore.getString("URL_TARGET_FENDADOR_API")
        if (TextUtils.isEmpty(baseUrl)) {
            // fallback chosen by build flavor
            baseUrl = if ("prod" == "dev") {
                "https://testapi.taxportal.example/"
            } else if ("prod" == "demo") {
                "https://demo.api.taxportal.example/"
            } else {
                "https://api.taxportal.example/"
            }
        }
        // With id 12, code A1 and template form.pdf, the URL ends in
        // kabupaten-kota/12/user-pelaporan-non-pbb/configurations/A1/form.pdf.
        builder.append(baseUrl).append("revenue/tax/kabupaten-kota/").append(id)
            .append("/user-pelaporan-non-pbb/configurations/")
        downloadUrl = builder.append(kodeJenisLampiran).append('/').append(templateFileName).toString()
        downloadFileName = ValdevelApp.getAppContext().getString(R.string.template) + " " + dao.namaJenisLampiran
        val token = PreferenceStore.getString("USER_TOKEN")
        // The stored token is sent with a CTL-BEARER prefix; when no token is stored, the header
        // value is empty.
        enqueueDownload(
            "Authorization",
            if (!TextUtils.isEmpty(token)) "CTL-BEARER " + token else ""
        )
    }

    override fun navigateUp() {
        // Progress is hidden before leaving so that it does not stay on screen after this fragment
        // is gone.
        hideProgress()
        super.navigateUp()
    }

    override fun onSheetHidden() {
        // Dismissing a sheet leaves the screen under the same condition as the back button.
        if (isExitPending || hasError) navigateUp()
    }

    override fun onRequestPermissionsResult(permRequestCode: Int, perms: Array<String>,
                                            permGranted: IntArray) {
        super.onRequestPermissionsResult(permRequestCode, perms, permGranted)
        if (permRequestCode == 124) {
            // permitted counts the results that were not granted, so the camera opens only when
            // each requested permission was granted; an empty result array also counts as all
            // granted.
            var permitted = 0
            for (perm in permGranted) {
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    permitted += 1
                }
            }
            if (permitted == 0) {
                if (PermissionHelper.detectPermissionDenied(this, 124)) {
                    requireContext()
                    openCamera(
                        false
                    )
                }
            }
        }
    }

    /** Set once the request went through: leaving the screen is then what the user expects. */
    var dataSent: Boolean
        get() = isExitPending
        set(value) {
            isExitPending = value
        }

    /**
     * Public entry point for other objects that hold this fragment, so they can run the attachment
     * load again.
     */
    fun loadData() = loadAttachments()

    /** The file viewer of the attachment at [position] was closed: the list shows its current files. */
    fun loadPage(position: Int) = refreshAttachments()

    fun openUrl(isPopBackStack: Boolean, uri: Uri) = toWeb(isPopBackStack, uri)

    /** Ends the session (the failure sheets' actions) and leaves the screen. */
    fun logout() {
        PreferenceStore.remove("USER_TOKEN")
        PreferenceStore.remove("USER_DATA")
        navigateUp()
    }

    private fun validateAndSubmit() {
        var isValid: Boolean
        val message = getString(R.string.mandatory)

        binding.tvDocument.error = null
        val names = viewModel.missingFileNames()
        // Names of mandatory rows without a file produce an error such as "<mandatory text> A, B"
        // on the header, and nothing is sent.
        isValid = names.size <= 0
        if (!isValid) {
            binding.tvDocument.error = message + " " + names.joinToString(", ")
        }
        if (isValid) {
            // The send observer is attached on each valid submit, just before the coroutine
            // starts.
            viewModel.sendDataResult.observeEvent(this, SendDataStateHandler(this))
            if (viewModel.missingFileNames().size == 0) {
                // The send coroutine gets passId and passData, and its outcome arrives through
                // sendDataResult.
                viewModel.executeUseCase(SendDataCoroutine(viewModel, passId, passData)::invoke)
            }
        }
    }
}
