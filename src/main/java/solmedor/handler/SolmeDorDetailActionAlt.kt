package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Identical to SolmeDorDetailAction, and it also calls observeWelreTix.
 */
class SolmeDorDetailActionAlt(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.observeWelreTix()
    }
}
