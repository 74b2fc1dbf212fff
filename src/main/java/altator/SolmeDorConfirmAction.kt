/*
 * Used as the button action when the send returns false, and it logs out.
 */
package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorConfirmAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.logout()
    }
}
