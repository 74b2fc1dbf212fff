/*
 * Adds an attachment-upload flow to the request detail screen for tickets whose code contains
 * either tax report code and whose status is 0. initExtraViews copies the ticket ids into the view
 * model. loadKabupatenData then reads the saved area, registers AttachmentStateObserver and asks
 * the view model for values. The observer switches between the overlay, the attachment list, the
 * submit button and the error layout. Picker and viewer callbacks check pendingRequestCode: while
 * it is set, results go to the view model's selected attachment; otherwise they fall through to
 * the parent. Submitting checks for missing attachments first, then observes sendImageResult and
 * starts the send.
 */
package id.fendador.feature_installer_sg

import adapter.AttachmentAdapter
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import callback.AttachmentSyncTask
import callback.SubmitStateObserver
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.SuccessResult
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import com.google.android.play.core.assetpacks.x0_2
import constants.AppConstants
import coroutine.CoroutineUtils
import app.feature.FeatureToggle
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.dispatch.PreferenceStore
import app.utils.ViewUtils

class CustomMyDetailFragment : DetailMyRequestFragment(), AttachmentAdapter.AttachmentActions {

    /**
     * Set when a local attachment row is tapped and cleared once a file path update succeeds.
     * While non-empty, onFileSelected, handlePickedFile and openFileViewer act on the view model
     * instead of the parent.
     */
    private var pendingRequestCode: String? = null
    /**
     * When true, retry and sheet-hidden each clear it and call loadHistory instead of the parent
     * behaviour.
     */
    private var pendingReload = false

    private val viewModel: DranoZoViewModel by viewModel()

    private val attachmentAdapter3 = AttachmentAdapter(this)

    /**
     * Maps attachmentState to the screen. Success takes one of three layouts, and Error and any
     * other state both show the error view.
     */
    private class AttachmentStateObserver(private val fragment: CustomMyDetailFragment) : (ViewState<*>) -> Unit {
        override fun invoke(it: ViewState<*>) {
            when (it) {
                is ViewState.Loading -> fragment.showOverlay()

                is ViewState.Success -> {
                    fragment.hideOverlay()
                    CoroutineUtils.runTask(AttachmentSyncTask(fragment, null))
                    // Passing null first empties the adapter, so the next call fills it from
                    // scratch.
                    fragment.attachmentAdapter3.submitList(null)
                    fragment.attachmentAdapter3.submitList(fragment.viewModel.getAttachmentsOrEmpty())
                    fragment.binding.errorLayout.container.visibility = View.GONE
                    fragment.binding.attachmentList.visibility = View.VISIBLE
                    fragment.binding.submitButton.visibility = View.GONE

                    // an attachment that has no file yet or has not been sent
                    val hasPendingAttachment = fragment.viewModel.getAttachmentsOrEmpty().findLast {
                        TextUtils.isEmpty(it.filePath) || it.sendStatus == 0
                    } != null
                    if (hasPendingAttachment) {
                        // With this toggle on, pending attachments hide both the list and the
                        // submit button, leaving nothing to upload from this screen.
                        if (FeatureToggle.isEnabled(AppConstants.TAX_REPORT_CODE_ALT)) {
                            fragment.binding.attachmentList.visibility = View.GONE
                            fragment.binding.submitButton.visibility = View.GONE
                        } else {
                            fragment.binding.attachmentTitle.setText(fragment.getString(R.string.attach))
                            val layoutManager = LinearLayoutManager(fragment.context,
                                LinearLayoutManager.VERTICAL, false)
                            fragment.binding.attachmentList.layoutManager = layoutManager
                            fragment.binding.attachmentList.adapter = fragment.attachmentAdapter3
                            fragment.attachmentAdapter3.notifyDataSetChanged()
                            // Reset so file picks go to the parent until the user taps an
                            // attachment row.
                            fragment.pendingRequestCode = null
                            fragment.binding.submitButton.visibility = View.VISIBLE
                        }
                    } else {
                        fragment.setupAttachmentList()
                        fragment.updateAttachmentEmptyText()
                    }
                }

                is ViewState.Error -> {
                    fragment.hideOverlay()
                    fragment.showErrorState()
                }

                else -> {
                    fragment.hideOverlay()
                    fragment.showErrorState()
                }
            }
        }
    }

    override fun initExtraViews() {
        val ticketDetail = ticket
        if (ticketDetail != null && !ticketDetail.isGenericType) {
            val ticketCode = ticketDetail.code.orEmpty()
            val isInstallerTicket = ticketCode.contains(AppConstants.TAX_REPORT_CODE) ||
                ticketCode.contains(AppConstants.TAX_REPORT_CODE_ALT)
            // Only status 0 starts the flow. Other tickets keep the parent behaviour.
            if (isInstallerTicket && ticketDetail.status == 0) {
                viewModel.welreTixId = ticketDetail.smartgovLayananId
                viewModel.ticketId = ticketDetail.ticketId
                loadKabupatenData()
            }
        }
    }

    override fun onRetryClicked() {
        if (pendingReload) {
            pendingReload = false
            hideProgress()
            loadHistory()
        } else {
            super.onRetryClicked()
        }
    }

    override fun onSheetHidden() {
        if (pendingReload) {
            pendingReload = false
            loadHistory()
        } else {
            super.onSheetHidden()
        }
    }

    private fun loadKabupatenData() {
        // The saved area is parsed into LocalGovtDomainDao. An empty value or a parse exception
        // leaves it null, and the exception is only printed.
        val selectedAreaKodeBps = PreferenceStore.getString("SELECTED_AREA")
        var localGovtDao: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(selectedAreaKodeBps)) {
            try {
                localGovtDao =
                    ValdevelApp.objectParser.parse(LocalGovtDomainDao::class.java, selectedAreaKodeBps)
                if (localGovtDao == null) {
                    localGovtDao = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The observer is attached before the null check, so it is attached even when the load
        // below is skipped.
        viewModel.attachmentState.observe(this, AttachmentStateObserver(this))
        // With no parsed area, the error view is shown and loadValues is not called.
        viewModel.loadValues((localGovtDao ?: return showErrorState()).kabupatenKotaId)
    }

    override fun onDocumentClicked(position: Int, uploadPath: String?) {
        // A null path becomes the string "null" here, which fails the http test and goes to the
        // local branch. Remote files open with content type 0 and leave pendingRequestCode unset,
        // so the viewer is the parent's.
        if ("$uploadPath".startsWith("http")) {
            openAttachment(uploadPath, 0, null)
        } else {
            viewModel.setSelectedFilePosition(position)
            // Marks the following picker or viewer event as belonging to the selected attachment.
            pendingRequestCode = AppConstants.TAX_REPORT_CODE
            if (TextUtils.isEmpty(uploadPath)) {
                openStoredAttachment()
            } else {
                openAttachment(uploadPath, 1, null)
            }
        }
    }

    override fun onDeleteAttachment(position: Int) {
        viewModel.setSelectedFilePosition(position)
        // Reads the entry at the position just stored. A null filePath becomes "null" and can
        // still be cleared.
        val filePath = "${viewModel.getAttachmentsOrEmpty()[viewModel.currentFilePosition()].filePath}"
        if (filePath.startsWith("http")) {
            Toast.makeText(requireContext(), getString(R.string.cant_delete_uploaded_document),
                Toast.LENGTH_SHORT).show()
        } else {
            // The adapter is refreshed and the pending code cleared only when updateFilePath
            // reports success.
            if (viewModel.updateFilePath(null)) {
                attachmentAdapter3.notifyDataSetChanged()
                pendingRequestCode = null
            }
        }
    }

    override fun onFileSelected(uri: String?) {
        if (TextUtils.isEmpty(pendingRequestCode)) {
            super.onFileSelected(uri)
        } else {
            // A null uri is ignored and pendingRequestCode stays set.
            uri?.let { handlePickedFile(it) }
        }
    }

    override fun handlePickedFile(uri: String?) {
        if (TextUtils.isEmpty(pendingRequestCode)) {
            super.handlePickedFile(uri)
        } else {
            if (viewModel.updateFilePath(uri)) {
                attachmentAdapter3.notifyDataSetChanged()
                pendingRequestCode = null
            }
            // Clears the "mandatory" error set by validateAttachments once nothing is missing.
            if (viewModel.pendingAttachmentNames().size == 0) {
                binding.attachmentTitle.error = null
            }
        }
    }

    override fun openFileViewer(fileUrl: String?, contentType: Int, attachmentDao: AttachmentDomainDao?) {
        if (TextUtils.isEmpty(pendingRequestCode)) {
            super.openFileViewer(fileUrl, contentType, attachmentDao)
        } else {
            // The position is captured now, so the delete action removes the entry that was
            // selected when the viewer opened.
            val selectedPos = viewModel.currentFilePosition()
            val downloadUrl = attachmentDao?.filePath
            val onReplace: () -> Unit = {
                openStoredAttachment()
            }
            val onDelete: () -> Unit = {
                onDeleteAttachment(selectedPos)
            }
            // An empty token sends an empty header. Otherwise the header is "CTL-BEARER " followed
            // by the token.
            val sessionToken = PreferenceStore.getString("USER_TOKEN")
            showFileViewer(fileUrl,
                downloadUrl,
                0,
                onReplace,
                onDelete,
                if (TextUtils.isEmpty(sessionToken)) "" else "CTL-BEARER $sessionToken")
        }
    }

    private fun showErrorState() {
        binding.errorLayout.container.visibility = View.VISIBLE
        binding.attachmentList.visibility = View.GONE
        binding.submitButton.visibility = View.GONE
        binding.errorLayout.image.setImageResource(R.drawable.img_action_not_found)
        binding.errorLayout.message.text = getString(R.string.error_message_something_went_wrong)
        binding.errorLayout.message.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        binding.errorLayout.message.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_small))
        binding.errorLayout.actionButton.text = getString(R.string.try_again)
        binding.errorLayout.actionButton.setTextColor(
            ContextCompat.getColor(ValdevelApp.ServiceLocatorHolder.getApplication(), R.color.red_1))
        // Retry repeats the whole load, including registering the observer again.
        binding.errorLayout.actionButton.setOnClickListener {
            if (it.context != null) {
                ViewUtils.hideKeyboard(it, ValdevelApp.ServiceLocatorHolder, it)
            }
            loadKabupatenData()
        }
    }

    override fun onSetupViews() {
        super.onSetupViews()
        // Hides the keyboard first, then runs validation. The send starts only if no attachment is
        // missing.
        binding.submitButton.setOnClickListener {
            if (it.context != null) {
                ViewUtils.hideKeyboard(it, ValdevelApp.ServiceLocatorHolder, it)
            }
            validateAttachments(this@CustomMyDetailFragment)
        }
    }

    /**
     * Uses the same saved-area parsing as loadKabupatenData. Without an area it returns silently
     * and shows no error view.
     */
    override fun onTemplateDownload(attachmentRequired: TaxAttachmentDomainDao) {
        val selectedAreaKodeBps = PreferenceStore.getString("SELECTED_AREA")
        var localGov: LocalGovtDomainDao? = null
        if (!TextUtils.isEmpty(selectedAreaKodeBps)) {
            try {
                localGov = ValdevelApp.objectParser.parse(LocalGovtDomainDao::class.java, selectedAreaKodeBps)
                if (localGov == null) {
                    localGov = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The "" + prefix turns a null code or template name into the text "null" rather than
        // failing.
        val url = x0_2.e((localGov ?: return).kabupatenKotaId,
            "" + attachmentRequired.kodeJenisLampiran,
            "" + attachmentRequired.templateFileName)

        downloadUrl = url
        // For example, with a template string of "Template" and namaJenisLampiran "A", the file is
        // named "Template A".
        downloadFileName = ValdevelApp.ServiceLocatorHolder.getApplication().getString(R.string.template) + " " + attachmentRequired.namaJenisLampiran

        val sessionToken = PreferenceStore.getString("USER_TOKEN")
        val header = if (TextUtils.isEmpty(sessionToken)) "" else "CTL-BEARER $sessionToken"
        // Uses the same header rule as openFileViewer, sent under the Authorization name.
        enqueueDownload("Authorization", header)
    }

    companion object {
        /**
         * pendingAttachmentNames lists attachments still missing. For names A and B the title
         * error reads "<mandatory label> A, B", and nothing is sent.
         */
        private fun validateAttachments(fragment: CustomMyDetailFragment) {
            val label = fragment.getString(R.string.mandatory)
            fragment.binding.attachmentTitle.error = null

            var isFormValid = true
            val attachments = fragment.viewModel.pendingAttachmentNames()
            if (attachments.size > 0) {
                isFormValid = false
                fragment.binding.attachmentTitle.error = "$label ${attachments.joinToString(", ")}"
            }

            if (isFormValid) {
                // The result observer is registered just before the send, on each valid submit.
                fragment.viewModel.sendImageResult.observe(fragment, SubmitStateObserver(fragment))
                fragment.viewModel.sendImageNonPBJT(true)
            }
        }
    }
}
