package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Identical to SolmeDorFirstAction, since both invoke deleteAdmin on the fragment.
 */
class SolmeDorSecondAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.deleteAdmin()
    }
}
