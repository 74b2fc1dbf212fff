/*
 * Stores the attachment position in selectedFilePositionLiveData first, then opens the camera with
 * openCamera(false) only when PermissionHelper2 reports request 124 granted, and otherwise only
 * the position is stored.
 */
package altator

import app.res.PermissionHelper2
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorSelectAction(private val fragment: VerificationDranoZoFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectedFilePositionLiveData.value = index
        if (PermissionHelper2.hasPermission(fragment, 124)) {
            fragment.requireContext()
            fragment.openCamera(false)
        }
    }
}
