package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Detail callback that calls observeWelreTix on the fragment each time it is invoked.
 */
class SolmeDorDetailAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.observeWelreTix()
    }
}
