/*
 * Shows one attachment, read as JSON from PreferenceStore. Depending on its file path, the screen
 * uses an image view, a file-type label, a WebView or an empty-state message, and it offers
 * actions chosen by an integer mode taken from the fragment arguments. onFirstStart relies on the
 * mode and attachment that initViewModel fills in; it lays out the viewer, the verification status
 * and the action area. bindView builds the revision-upload row and is run again whenever
 * revisionPath changes. The send button set up in onSetupViews checks the chosen action,
 * serializes a FileViewerResultDomainDao to JSON, passes it to setPreviousResult under KEY_RESULT
 * and navigates up.
 */
package com.valdevel.feature_garrodor.ui.fileViewer

import a7.LoadingStopper
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import co.id.valdevel.domain_garrodor.data.FileViewerResultDomainDao
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_user.data.OfficerDomainDao
import com.valdevel.domain_user.data.UserDomainDao
import com.valdevel.feature_smartgov_lite.databinding.FragmentFileviewerBinding
import gg.ListUtils
import app.ui.callbacks.ColorIds
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.StringIds
import java.io.File
import n5.SessionStore
import r4.ImageLoader
import r7.ApprovalSpinnerListener
import r7.DialogPositiveListener
import r7.FileStatusSpinnerListener
import r7.FileViewerWebViewClient
import app.dispatch.PreferenceStore
import w7.LayoutRes
import w7.StringRes
import app.res.PermissionHelper2
import app.res.PermissionHelper
import yg.StringUtils

/**
 * The class is open, but every override below is final, so a subclass cannot replace these
 * lifecycle hooks, though it can still reach the public helpers.
 */
open class FileViewerFragment : BaseAppFragment() {

    companion object {
        /**
         * initViewModel reads this key from PreferenceStore, not from the arguments, so the
         * attachment JSON must already be stored under it before this screen opens.
         */
        const val KEY_ATTACHMENT = "FILEVIEWER_ATTACHMENTDAO"
        /**
         * Every send branch in onSetupViews returns its serialized result under this key.
         */
        const val KEY_RESULT = "FILEVIEWER_RESULT"
        // The same keys under the names the request detail reads.
        const val ATTACHMENT_KEY = KEY_ATTACHMENT
        const val RESULT_KEY = KEY_RESULT
    }

    /**
     * Every view access in this class goes through this delegate, which binds with
     * FragmentFileviewerBinding::bind.
     */
    val binding: FragmentFileviewerBinding by FragmentAutoClearedValueBinding(FragmentFileviewerBinding::bind)
    /**
     * Holds -1 until initViewModel reads the argument, and stays -1 if the argument is absent.
     * Only 2, 3 and 4 select action layouts and send branches; values below 2 make onFirstStart
     * navigate up.
     */
    var mode = -1
    var attachment: AttachmentDomainDao? = null
    /**
     * Holds the picked replacement file. It is null until onFileValidated supplies a path and is
     * set back to null by the remove button. Whether it is empty drives the bindView icons and
     * colour, and the mandatory checks on send.
     */
    var revisionPath: String? = null
    var filePath: String? = null
    /**
     * Holds "CTL-BEARER " plus the stored token, or an empty string when there is no token. It is
     * passed to ImageLoader and sent as the "Authorization" header value for downloads.
     */
    var authHeader: String? = null

    /**
     * A null path is ignored, so the previously picked revision stays. A non-null path is stored
     * and the row is rebuilt, which shows the remove button and the green name.
     */
    final override fun onFileValidated(generatedFilePath: String?) {
        if (generatedFilePath != null) {
            revisionPath = generatedFilePath
            bindView()
        }
    }

    final override fun onFirstStart() {
        // attachment stays null when nothing was stored or the JSON failed to parse; returning
        // here keeps the !! reads below from throwing.
        if (attachment == null) {
            navigateUp()
            return
        }
        // Modes below 2, including the default -1, navigate up.
        if (mode < 2) {
            navigateUp()
        }
        // Everything optional starts hidden, and each branch below reveals only the views it
        // needs.
        binding.llEmptyViewer.visibility = View.GONE
        binding.pbViewer.visibility = View.GONE
        binding.llItemAttach.containerFile.visibility = View.GONE
        binding.btnSend.visibility = View.GONE
        binding.tvEmptyDetail.text =
            getString(StringIds.error_message_no_internet)
        filePath = attachment!!.filePath
        // A null or empty token gives an empty header rather than a bare prefix.
        val authToken = PreferenceStore.getString("USER_TOKEN")
        authHeader = if (!TextUtils.isEmpty(authToken))
            "CTL-BEARER $authToken" else ""
        // The image test comes first, so an image path uses ImageLoader even when it is a local
        // file. Non-image local files that exist get a type label, and everything else falls to
        // the WebView branch.
        when {
            PermissionHelper.isImage(filePath) -> {
                binding.ivViewer.visibility = View.VISIBLE
                binding.wvViewer.visibility = View.GONE
                binding.llEmptyViewer.visibility = View.GONE
                ImageLoader.load(
                    context,
                    filePath, authHeader, binding.pbViewer,
                    binding.ivViewer
                )
            }
            // This branch requires a non-empty path with no "http" in it that exists on disk. It
            // leaves the viewer visibilities as they are and only fills tvFileType.
            !PermissionHelper2.isNullOrEmpty(filePath) && !StringUtils.contains(filePath!!, "http", false) && File(
                filePath!!
            ).exists() -> {
                // The label falls back to typeName and is replaced by fileName when that is
                // non-empty.
                var tempText = attachment!!.typeName
                if (!TextUtils.isEmpty(attachment!!.fileName)) {
                    tempText = "" + attachment!!.fileName
                    if (StringUtils.contains(tempText, ".", false)) {
                        val getFileName =
                            StringUtils.split(tempText, *arrayOf("."))
                        tempText = getFileName[0]
                        if (!PermissionHelper2.isNullOrEmpty(tempText))
                            // If isNullOrEmpty does not hold for the first piece, the label
                            // becomes the last piece. For example, the pieces [report, pdf] give
                            // "pdf". When the first piece is empty, it stays as the label.
                            tempText = ListUtils.last(getFileName)
                    }
                }
                binding.tvFileType.visibility = View.VISIBLE
                binding.tvFileType.text = tempText
            }
            else -> {
                // This branch is reached by remote paths and by local paths that are missing on
                // disk.
                binding.ivViewer.visibility = View.GONE
                binding.wvViewer.visibility = View.VISIBLE
                binding.llEmptyViewer.visibility = View.GONE
                binding.wvViewer.settings.javaScriptEnabled = true
                binding.wvViewer.settings.layoutAlgorithm =
                    WebSettings.LayoutAlgorithm.NORMAL
                binding.wvViewer.settings.builtInZoomControls = true
                binding.wvViewer.settings.displayZoomControls = true
                binding.wvViewer.settings.javaScriptCanOpenWindowsAutomatically = true
                binding.wvViewer.settings.domStorageEnabled = true
                binding.wvViewer.settings.setSupportZoom(true)
                // Cached content is used whenever present, even if stale, and the network is
                // contacted only when nothing is cached.
                binding.wvViewer.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                // Software rendering turns off hardware acceleration for this view only.
                binding.wvViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                binding.wvViewer.webChromeClient = WebChromeClient()
                // The client receives this fragment, so page callbacks can reach its views.
                binding.wvViewer.webViewClient = FileViewerWebViewClient(this)
                binding.pbViewer.visibility = View.VISIBLE
                // Every path containing "http" ends in the empty state here, whatever its
                // extension, and the WebView never loads it. The user then uses
                // tvActionDownloadFile, wired in onSetupViews, to fetch it.
                if (StringUtils.contains("$filePath", "http", false)) {
                    if (!StringUtils.contains("$filePath", ".pdf", false) && !StringUtils.contains(
                            "$filePath",
                            ".doc",
                            false
                        )
                    ) {
                        StringUtils.removeSuffix("$filePath", ".xls")
                    }
                    // These lines undo the WebView and progress visibility set just above, leaving
                    // only the detail text of the empty state.
                    binding.pbViewer.visibility = View.GONE
                    binding.wvViewer.visibility = View.GONE
                    binding.ivViewer.visibility = View.GONE
                    binding.llEmptyViewer.visibility = View.VISIBLE
                    binding.ivEmpty.visibility = View.GONE
                    binding.tvEmptyTitle.visibility = View.GONE
                    binding.tvEmptyDetail.visibility = View.VISIBLE
                    binding.tvEmptyDetail.text =
                        getString(StringIds.download_for_view_file)
                    binding.tvActionInfo.visibility = View.GONE
                } else {
                    // loadUrl treats the string as a location to fetch, not as the page content.
                    filePath?.let { binding.wvViewer.loadUrl(it) }
                }
            }
        }
        binding.llFilestatus.visibility = View.GONE
        binding.llFilestatusReason.visibility = View.GONE
        // Status 1 shows the rejected text in red with an optional note, and status 2 shows the
        // revision text in yellow. Any other value leaves both rows hidden as set just above.
        val verificationStatus = attachment!!.verificationStatus
        if (verificationStatus == 1) {
            binding.llFilestatus.visibility = View.VISIBLE
            binding.tvFilestatus.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorIds.red_1
                )
            )
            val verificationNote = attachment!!.note
            // Only a null note hides the reason row; an empty note still shows the row with no
            // text.
            if (verificationNote != null) {
                binding.llFilestatusReason.visibility = View.VISIBLE
                binding.tvFilestatusReason.text = verificationNote
            }
            binding.tvFilestatus.text = getString(StringIds.rejected)
        }
        if (verificationStatus == 2) {
            binding.llFilestatus.visibility = View.VISIBLE
            binding.tvFilestatus.text = getString(StringIds.revision)
            binding.tvFilestatus.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorIds.yellow_1
                )
            )
        }
        binding.tvAction.visibility = View.GONE
        binding.rlSpAction.visibility = View.GONE
        // Modes other than 2, 3 and 4 leave the action label and spinner hidden.
        when (mode) {
            2 -> {
                binding.tvAction.visibility = View.VISIBLE
                binding.rlSpAction.visibility = View.VISIBLE
                // No adapter is set in this branch; the mode 2 send handler reads positions 1 and
                // 2 from this spinner.
                binding.spAction.onItemSelectedListener =
                    FileStatusSpinnerListener(this)
            }
            3 -> {
                // In mode 3 the upload row is built at once, before any file is picked.
                bindView()
            }
            4 -> {
                binding.tvAction.visibility = View.VISIBLE
                binding.tvAction.text = getString(StringRes.revision_result)
                binding.rlSpAction.visibility = View.VISIBLE
                binding.llItemAttach.containerFile.visibility = View.GONE
                binding.tvActionRejectReason.visibility = View.GONE
                binding.etActionRejectReason.visibility = View.GONE
                binding.btnSend.visibility = View.GONE
                // The order matters: the mode 4 send handler treats position 0 as reject, which
                // needs a reason, and position 1 as approve.
                val approvallist = arrayOf(
                    getString(StringRes.reject),
                    getString(StringRes.approve)
                )
                val arrayAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    approvallist
                )
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                binding.spAction.adapter = arrayAdapter
                // Position 0, reject, starts selected.
                binding.spAction.setSelection(0)
                binding.spAction.onItemSelectedListener =
                    ApprovalSpinnerListener(this)
            }
        }
    }

    final override fun initViewModel() {
        // The argument key comes from a string resource; requireArguments throws if the fragment
        // has no arguments bundle.
        mode = requireArguments().getInt(getString(StringRes.pass_id), -1)
        // A missing entry leaves attachment null, so onFirstStart navigates up. A parse failure
        // navigates up here as well.
        val key = PreferenceStore.getString(KEY_ATTACHMENT)
        if (key != null) {
            try {
                attachment = ValdevelApp.jsonConverter.fromJson(AttachmentDomainDao::class.java, key)
            } catch (e: Exception) {
                navigateUp()
            }
        }
    }

    /**
     * Safe to call repeatedly. It resets visibility, text, colour and click listeners from the
     * current attachment and revisionPath, and it is called again after a pick, a removal and in
     * mode 3.
     */
    fun bindView() {
        binding.btnSend.visibility = View.VISIBLE
        binding.btnSend.text = getString(StringIds.revision)
        binding.llItemAttach.containerFile.visibility = View.VISIBLE
        binding.llItemAttach.txtUploadedFileLabel.visibility = View.VISIBLE
        binding.llItemAttach.txtUploadedFileLabel.text = getString(StringRes.upload_fix_file)
        binding.llItemAttach.txtUploadedFileName.text =
            "${ValdevelApp.getAppContext().getString(StringIds.attach)} ${attachment!!.typeName}"
        binding.llItemAttach.buttonDownloadTemplate.visibility = View.GONE
        // The template button shows only when templateFilePath is non-empty. It downloads with a
        // title of the template string plus typeName, and with no header name or value.
        if (!TextUtils.isEmpty(attachment!!.templateFilePath)) {
            binding.llItemAttach.buttonDownloadTemplate.visibility = View.VISIBLE
            binding.llItemAttach.buttonDownloadTemplate.setOnClickListener { v: View ->
                if (v.context != null) {
                    LoadingStopper.handle(v, ValdevelApp, v)
                }
                startDownload(
                    ValdevelApp.getAppContext().getString(StringIds.template) + " " + attachment!!.typeName,
                    attachment!!.templateFilePath, null, null
                )
            }
        }
        // The name is grey while nothing is picked and green once revisionPath is set.
        var statusTxtColor = ColorIds.grey_2
        if (TextUtils.isEmpty(revisionPath)) {
            binding.llItemAttach.buttonRemoveUploadedFile.visibility = View.GONE
            binding.llItemAttach.iconUploadUploadedFile.visibility = View.VISIBLE
        } else {
            statusTxtColor = ColorIds.green_1
            binding.llItemAttach.buttonRemoveUploadedFile.visibility = View.VISIBLE
            binding.llItemAttach.iconUploadUploadedFile.visibility = View.GONE
        }
        binding.llItemAttach.txtUploadedFileName.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                statusTxtColor
            )
        )
        // With no revision picked, this button opens the picker. Otherwise it previews the picked
        // file through showFileViewer, using that path for both the first two arguments and empty
        // callbacks.
        binding.llItemAttach.buttonUploadUploadedFile.setOnClickListener { v: View ->
            if (v.context != null) {
                LoadingStopper.handle(v, ValdevelApp, v)
            }
            if (TextUtils.isEmpty(revisionPath)) {
                pickFile()
            } else {
                showFileViewer(revisionPath, revisionPath, 0,
                    { }, { }, null)
            }
        }
        // Clearing the path and rebuilding brings back the upload icon and the grey name.
        binding.llItemAttach.buttonRemoveUploadedFile.setOnClickListener { v: View ->
            if (v.context != null) {
                LoadingStopper.handle(v, ValdevelApp, v)
            }
            revisionPath = null
            bindView()
        }
        // isNotCreator is false for mode 2 and below, so the else branch runs only for a
        // non-creator in modes above 3. For example, in mode 4 it hides the whole action area.
        if (isNotCreator()) {
            if (mode == 3) {
                binding.tvAction.visibility = View.GONE
                binding.rlSpAction.visibility = View.GONE
                binding.llItemAttach.containerFile.visibility = View.GONE
                binding.tvActionRejectReason.visibility = View.GONE
                binding.etActionRejectReason.visibility = View.GONE
                // For a non-creator in mode 3, the send button is relabelled cancel_reject; its
                // click opens the confirmation dialog in onSetupViews.
                binding.btnSend.visibility = View.VISIBLE
                binding.btnSend.text = getString(StringRes.cancel_reject)
            } else {
                binding.llAction.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true only when mode is above 2, attachment is set, the session value parses as a
     * UserDomainDao, that user has an officer, and the officer's pegawaiId differs from
     * createdById. Any missing piece or parse failure gives false, so the caller treats the user
     * as the creator.
     */
    fun isNotCreator(): Boolean {
        if (mode > 2 && attachment != null) {
            var officer: OfficerDomainDao? = null
            var user: UserDomainDao?
            try {
                // The value from SessionStore.currentUserId is parsed as UserDomainDao JSON; an
                // empty value means no user.
                val userId = SessionStore.currentUserId()
                user = if (!TextUtils.isEmpty(userId)) {
                    ValdevelApp.jsonConverter.fromJson(UserDomainDao::class.java, userId)
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                user = null
            }
            if (user != null) {
                officer = user.officerDomainDao
            }
            if (officer != null && officer.pegawaiId != attachment!!.createdById) {
                return true
            }
        }
        return false
    }

    final override fun onStart() {
        super.onStart()
        // With no attachment, the toolbar keeps its defaults; otherwise its title is the
        // attachment typeName.
        if (attachment != null) {
            val title = attachment?.typeName
            setToolbarDefaults(title, null, 0)
        }
    }

    fun pickFile() {
        // The code 124 is also the one onRequestPermissionsResult matches in order to call
        // pickFile again once every requested permission is granted.
        if (PermissionHelper2.hasPermission(
                this,
                124
            ) && attachment != null
        ) {
            requireContext()
            openFilePicker(
                attachment?.fileName,
                attachment?.typeFiles,
                attachment!!.imageMaxSize,
                attachment?.imageOrientationType,
                attachment?.imageRatioType,
                attachment?.imageCameraOnlyForMobile
            )
        }
    }

    final override fun onSetupViews() {
        // The download uses filePath as both the name and the source, with the Authorization
        // header set to authHeader, which may be an empty string.
        binding.tvActionDownloadFile.setOnClickListener { v: View ->
            if (v.context != null) {
                LoadingStopper.handle(v, ValdevelApp, v)
            }
            startDownload(
                filePath,
                filePath,
                "Authorization",
                authHeader
            )
        }
        // Each branch either marks a field with the mandatory error and stays on screen, or
        // returns a JSON result and navigates up.
        binding.btnSend.setOnClickListener { v: View ->
            if (v.context != null) {
                LoadingStopper.handle(v, ValdevelApp, v)
            }
            // In mode 2, position 1 needs a reject reason and sends a result whose fifth
            // constructor argument is 1. Position 2 needs a picked revision and sends actionType
            // 3.
            if (mode == 2) {
                val position = binding.spAction.selectedItemPosition
                if (position == 1) {
                    var proceed = true
                    // Clearing the old error first means a retry that passes validation leaves no
                    // stale error on the field.
                    binding.etActionRejectReason.error = null
                    if (TextUtils.isEmpty(binding.etActionRejectReason.text)) {
                        binding.etActionRejectReason.error =
                            getString(StringIds.mandatory)
                        proceed = false
                    }
                    if (proceed) {
                        val result = FileViewerResultDomainDao(
                            mode,
                            attachment,
                            binding.etActionRejectReason.text.toString(),
                            null,
                            1
                        )
                        setPreviousResult(
                            ValdevelApp.jsonConverter.toJson(result),
                            KEY_RESULT
                        )
                        navigateUp()
                    }
                } else if (binding.spAction.selectedItemPosition == 2) {
                    var proceed = true
                    binding.llItemAttach.txtUploadedFileLabel.error = null
                    if (TextUtils.isEmpty(revisionPath)) {
                        binding.llItemAttach.txtUploadedFileLabel.error =
                            getString(StringIds.mandatory)
                        proceed = false
                    }
                    if (proceed) {
                        // actionType is fixed at 3 here rather than taken from mode, which is 2 in
                        // this branch.
                        val result = FileViewerResultDomainDao()
                        result.actionType = 3
                        result.attachmentDomainDao = attachment
                        result.revisionPath = revisionPath
                        setPreviousResult(
                            ValdevelApp.jsonConverter.toJson(result),
                            KEY_RESULT
                        )
                        navigateUp()
                    }
                }
            } else if (mode == 3) {
                // A non-creator in mode 3 only gets a confirmation dialog; the listeners passed to
                // it receive the builder and carry the follow-up.
                if (isNotCreator()) {
                    if (mode == 3) {
                        val dialogBuilder = AlertDialog.Builder(requireContext())
                        dialogBuilder.setTitle(resources.getString(StringRes.alert))
                        val question = getString(StringRes.cancel_reject_question)
                        dialogBuilder.setMessage(question)
                        // Together with setCanceledOnTouchOutside(false) below, this means the
                        // dialog closes only through its two buttons.
                        dialogBuilder.setCancelable(false)
                        dialogBuilder.setPositiveButton(
                            resources.getString(StringRes.yes),
                            DialogPositiveListener(0, dialogBuilder, this@FileViewerFragment)
                        )
                        dialogBuilder.setNegativeButton(
                            resources.getString(StringRes.cancel),
                            DialogClickListener(dialogBuilder, 4)
                        )
                        val dialog = dialogBuilder.create()
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                    }
                } else {
                    // A creator in mode 3 must pick a revision; the result then carries actionType
                    // 3 from mode.
                    var proceed = true
                    binding.llItemAttach.txtUploadedFileLabel.error = null
                    if (TextUtils.isEmpty(revisionPath)) {
                        binding.llItemAttach.txtUploadedFileLabel.error =
                            getString(StringIds.mandatory)
                        proceed = false
                    }
                    if (proceed) {
                        val result = FileViewerResultDomainDao()
                        result.actionType = mode
                        result.attachmentDomainDao = attachment
                        result.revisionPath = revisionPath
                        setPreviousResult(
                            ValdevelApp.jsonConverter.toJson(result),
                            KEY_RESULT
                        )
                        navigateUp()
                    }
                }
            } else if (mode == 4) {
                // In mode 4, position 0 (reject) needs a reason and sends 1 as the fifth argument.
                // Position 1 (approve) sends 0 with no reason and no revision.
                val position = binding.spAction.selectedItemPosition
                if (position == 0) {
                    var proceed = true
                    binding.etActionRejectReason.error = null
                    if (TextUtils.isEmpty(binding.etActionRejectReason.text)) {
                        binding.etActionRejectReason.error =
                            getString(StringIds.mandatory)
                        proceed = false
                    }
                    if (proceed) {
                        val result = FileViewerResultDomainDao(
                            mode,
                            attachment,
                            binding.etActionRejectReason.text.toString(),
                            null,
                            1
                        )
                        setPreviousResult(
                            ValdevelApp.jsonConverter.toJson(result),
                            KEY_RESULT
                        )
                        navigateUp()
                    }
                } else if (binding.spAction.selectedItemPosition == 1) {
                    val result = FileViewerResultDomainDao(
                        mode,
                        attachment,
                        null,
                        null,
                        0
                    )
                    setPreviousResult(
                        ValdevelApp.jsonConverter.toJson(result),
                        KEY_RESULT
                    )
                    navigateUp()
                }
            }
        }
    }

    final override fun getLayoutId(): Int {
        return LayoutRes.fragment_fileviewer
    }

    /**
     * Nothing to load here; everything this screen needs comes from initViewModel.
     */
    final override fun initData() {}

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The base class is called first for every code, including codes not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty grantResults counts zero denials, so pickFile runs again; it rechecks the
            // permission before opening the picker.
            124 -> {
                var denied = 0
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied++
                    }
                }
                if (denied == 0) {
                    pickFile()
                }
            }
            // Unlike code 124, this branch also requires a non-empty grantResults before it calls
            // enqueueDownload with two nulls.
            127 -> {
                var denied = 0
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied++
                    }
                }
                if (grantResults.isNotEmpty() && denied == 0) {
                    enqueueDownload(null, null)
                }
            }
        }
    }

}
