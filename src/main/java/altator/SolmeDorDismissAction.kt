/*
 * Used as the button action of the failure sheet for a non-null error, and it logs out.
 */
package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorDismissAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.logout()
    }
}
