package altator

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

/**
 * Refresh reloads all data, the same as SolmeDorRefreshAction's twin, SolmeDorReloadAction.
 */
class SolmeDorRefreshAction(private val fragment: VerificationDranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadData()
    }
}
