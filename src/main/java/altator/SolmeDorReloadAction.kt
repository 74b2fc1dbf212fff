package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

/**
 * Same effect as SolmeDorRefreshAction: a full reload of the data.
 */
class SolmeDorReloadAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadData()
    }
}
