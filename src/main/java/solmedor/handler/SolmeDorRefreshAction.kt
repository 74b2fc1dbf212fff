/*
 * Refresh callback that calls refreshData on its fragment each time it is invoked.
 */
package solmedor.handler

import com.valdevel.feature_tax_object.ui.solmeDor.detail.SolmeDorFragment

class SolmeDorRefreshAction(private val fragment: SolmeDorFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshData()
    }
}
