/*
 * Keeps a page number and, when invoked, asks the verification fragment to load that page.
 */
package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class SolmeDorPageAction(private val fragment: VerificationDranoZoFragment, private val page: Int) : () -> Unit {
    override fun invoke() {
        fragment.loadPage(page)
    }
}
