/*
 * A retry callback that reloads the outlet detail by calling fragment.loadDetail().
 */
package app.dialog

import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment

class OutletRetryAction(private val fragment: OutletVerificationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadDetail()
    }
}
