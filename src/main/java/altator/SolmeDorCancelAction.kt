/*
 * Used as the button action of the file-failed error sheet, and it logs the fragment out.
 */
package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorCancelAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.logout()
    }
}
