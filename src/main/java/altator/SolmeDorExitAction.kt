/*
 * Used as the button action of the no-internet sheet, and it logs the fragment out.
 */
package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorExitAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.logout()
    }
}
