/*
 * Retry callback for the empty state, which calls SolmeDorFragment.submitEmail with its fragment.
 */
package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

/**
 * Action callback untuk empty/state retry
 */
class EmptyStateRetryAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        SolmeDorFragment.submitEmail(fragment)
    }
}
