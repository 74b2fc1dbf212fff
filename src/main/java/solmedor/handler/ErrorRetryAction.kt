/*
 * Retry callback for error states, which calls SolmeDorFragment.submitEmail with its fragment.
 */
package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

class ErrorRetryAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        SolmeDorFragment.submitEmail(fragment)
    }
}
