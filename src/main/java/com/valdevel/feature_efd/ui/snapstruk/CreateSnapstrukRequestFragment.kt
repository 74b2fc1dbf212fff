/*
 * Drives a request form built around one camera-captured receipt image whose path is kept in
 * PreferenceStore under SNAPSTRUK_IMAGE_PATH. With a draft id of 0, onReady opens the camera after
 * a permission check. The validated file at position 0 is stored, switches the menu to its step
 * view and is sent for OCR, whose result fills "Total Transaksi" through SnapstrukOcrStateHandler.
 * The "Nama Toko" and "Alamat Toko" fields have input disabled and open merchant navigation when
 * clicked. A denied permission or a missing file closes the screen.
 */
package com.valdevel.feature_efd.ui.snapstruk

import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import extensions.disableInput
import app.efd.snapstruk.SnapstrukMerchantLookup
import app.res.PermissionHelper
import app.dispatch.PreferenceStore
import res.ArrayResources
import res.ColorResources
import res.DrawableResources
import res.StringResources
import app.form.widget.ViewTags

class CreateSnapstrukRequestFragment : CreateMyRequestFragment() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The stored path is removed before the base setup runs, so each new screen starts with no
     * image and onReady takes the camera branch.
     */
    override fun initViewModel() {
        PreferenceStore.remove("SNAPSTRUK_IMAGE_PATH")
        super.initViewModel()
    }

    override fun onFirstStart() {
        // Uses request code 4250. When the check returns false, the base first start is skipped
        // here and runs only from onRequestPermissionsResult once permission is granted.
        if (PermissionHelper.checkCameraPermission(this, 4250)) {
            super.onFirstStart()
        }
    }

    override fun onReady() {
        // All of this setup runs only for a draft id of 0; any other id leaves the fields, the
        // camera and the OCR replay untouched here.
        if (draftId == 0L) {
            findEditTextByLabel("ID Toko")?.apply {
                visibility = View.GONE
                disableInput()
            }

            findStoreIdView()?.apply {
                visibility = View.GONE
            }

            findEditTextByLabel("Nama Toko")?.apply {
                disableInput()
                setOnClickListener(StoreNameClickListener(this, this@CreateSnapstrukRequestFragment))
            }

            findEditTextByLabel("Alamat Toko")?.apply {
                disableInput()
                setOnClickListener(StoreAddressClickListener(this, this@CreateSnapstrukRequestFragment))
            }

            // With no stored path, the camera opens under request code 4251. With a stored path
            // but no attachments, the screen closes. Otherwise position 0 is selected and the path
            // is saved again, which reruns OCR in saveAttachmentPath.
            val snapstrukImagePath = PreferenceStore.getString("SNAPSTRUK_IMAGE_PATH")
            if (snapstrukImagePath.isNullOrEmpty()) {
                if (PermissionHelper.checkCameraPermission(this, 4251)) {
                    launchCamera()
                }
            } else {
                if (createRequestViewModel.attachments.isEmpty()) {
                    navigateBackOrClose()
                } else {
                    createRequestViewModel.selectedFilePositionState.setValue(0)
                    saveAttachmentPath(snapstrukImagePath)
                }
            }
        }
    }

    /**
     * The "ID Toko" views are INVISIBLE rather than GONE only while the base submission runs, then
     * they return to GONE.
     */
    override fun submitTicket() {
        findEditTextByLabel("ID Toko")?.let {
            it.visibility = View.INVISIBLE
            it.disableInput()
        }

        findStoreIdView()?.let {
            it.visibility = View.INVISIBLE
        }

        super.submitTicket()

        findEditTextByLabel("ID Toko")?.let {
            it.visibility = View.GONE
            it.disableInput()
        }

        findStoreIdView()?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Registered after the base start; results posted under EFD_MERCHANT_SELECTED_RESULT go to a
     * SnapstrukMerchantLookup bound to this fragment.
     */
    override fun onAfterStart() {
        super.onAfterStart()
        observeResult(
            "EFD_MERCHANT_SELECTED_RESULT",
            SnapstrukMerchantLookup(this)
        )
    }

    /**
     * With no stored path, this shows the black preparation text and hides the step indicator.
     * Once a path exists, it shows the primary-colour step indicator with step 2 current.
     */
    override fun showCreateServiceMenu() {
        val snapstrukImagePath = PreferenceStore.getString("SNAPSTRUK_IMAGE_PATH")
        if (snapstrukImagePath.isNullOrEmpty()) {
            binding.apply {
                layoutContainerMenu.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorResources.black_1))
                layoutStepIndicatorCreateServiceWrapper.visibility = View.GONE
                tvPrepare.setTextColor(ContextCompat.getColor(requireContext(), ColorResources.white_1))
                tvPrepare.text = getString(StringResources.prepare_for_snapstruk)
                tvPrepare.visibility = View.VISIBLE
            }
        } else {
            binding.apply {
                layoutContainerMenu.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorResources.primary_1))
                showStepIndicator(
                    currentStep = 2,
                    steps = resources.getStringArray(ArrayResources.create_service_request),
                    activeDrawable = DrawableResources.shape_circle_primary_4,
                    inactiveDrawable = DrawableResources.shape_circle_white_1,
                    activeTextColor = ColorResources.primary_1,
                    doneTextColor = ColorResources.primary_1,
                    inactiveTextColor = ColorResources.primary_5,
                    activeNumberColor = ColorResources.white_1,
                    lineColor = ColorResources.primary_1
                )
                tvPrepare.visibility = View.GONE
                layoutStepIndicatorCreateServiceWrapper.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Closes with an error only while no receipt path is stored; once a receipt exists, an empty
     * file pick leaves the screen as it is.
     */
    override fun onNoFileSelected() {
        val snapstrukImagePath = PreferenceStore.getString("SNAPSTRUK_IMAGE_PATH")
        if (snapstrukImagePath.isNullOrEmpty()) {
            isErrorState = true
            navigateBackOrClose()
        }
    }

    /**
     * A position above 0 saves an extra attachment without OCR. Any other position treats the file
     * as the receipt. For example, a first capture at position 0 stores the path, so
     * showCreateServiceMenu takes its step-indicator branch. It then sets position 0, so
     * saveAttachmentPath runs OCR.
     */
    override fun onFileValidated(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            navigateBackOrClose()
        } else {
            if (createRequestViewModel.selectedFilePosition > 0) {
                saveAttachmentPath(filePath)
            } else {
                PreferenceStore.putString("SNAPSTRUK_IMAGE_PATH", filePath)
                showCreateServiceMenu()
                createRequestViewModel.selectedFilePositionState.setValue(0)
                saveAttachmentPath(filePath)
            }
        }
    }

    override fun buildGarrodorTitle(): String {
        return getString(
            StringResources.feature_garrodor_create_snapstruk,
            serviceName,
            queueId,
            serviceId,
            estimationDays
        )
    }

    /**
     * Takes the last form element whose label matches while ignoring case, then finds its EditText
     * by tag. Returns null if there is no form builder, no matching element or no view with that
     * tag.
     */
    fun findEditTextByLabel(label: String): EditText? {
        val elementDao =
            createRequestViewModel.formBuilder?.elements?.findLast { it.label.equals(label, true) }
        return elementDao?.let {
            binding.formContent.findViewWithTag<EditText>(ViewTags.editTextTag(it.elementId))
        }
    }

    /**
     * Same lookup as findEditTextByLabel, fixed to "ID Toko", but returns the TextView tagged for
     * that element.
     */
    fun findStoreIdView(): TextView? {
        val elementDao =
            createRequestViewModel.formBuilder?.elements?.findLast { it.label.equals("ID Toko", true) }
        return elementDao?.let {
            binding.formContent.findViewWithTag<TextView>(ViewTags.textViewTag(it.elementId))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 4250 || requestCode == 4251) {
            // Counts as granted only when there are results and none differs from
            // PERMISSION_GRANTED. Code 4250 resumes the first start and code 4251 opens the camera.
            if (grantResults.isNotEmpty() && grantResults.none { it != PackageManager.PERMISSION_GRANTED }) {
                if (requestCode == 4250) {
                    super.onFirstStart()
                } else {
                    launchCamera()
                }
            } else {
                // A denial, including an empty result array, sets both isErrorState and
                // ticketCreated, shows a toast naming the service and closes the screen.
                isErrorState = true
                ticketCreated = true
                Toast.makeText(
                    requireContext(),
                    getString(
                        StringResources.please_allow_camera_permission_for_access_this_services,
                        serviceName
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                navigateBackOrClose()
            }
        }
    }

    /**
     * The draft-id observer is attached before saveDraft is called, so each state it emits reaches
     * handleSaveDraftState through SaveDraftStateHandler.
     */
    override fun submitRequest() {
        createRequestViewModel.draftIdLiveData.observe(
            this,
            SaveDraftStateHandler(this)
        )
        createRequestViewModel.saveDraft(
            5,
            draftId,
            serviceName,
            serviceId,
            queueId,
            buildFormBuilder(),
            chainTrxId,
            ticketId
        )
    }

    /**
     * Only the receipt at position 0 is sent to getSnapstrukOcr, with the OCR observer attached
     * first; the base save runs for every position.
     */
    override fun saveAttachmentPath(path: String) {
        if (createRequestViewModel.selectedFilePosition == 0) {
            createRequestViewModel.snapstrukLiveData.observe(
                this,
                SnapstrukOcrStateHandler(this)
            )
            createRequestViewModel.getSnapstrukOcr(path)
        }
        super.saveAttachmentPath(path)
    }
}
