package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Runs deleteAdmin, and SolmeDorSecondAction makes the same call.
 */
class SolmeDorFirstAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.deleteAdmin()
    }
}
