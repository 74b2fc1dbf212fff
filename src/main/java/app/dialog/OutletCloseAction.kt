/*
 * A sheet callback that reloads the outlet detail through fragment.loadDetail().
 */
package app.dialog

import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment

class OutletCloseAction(private val fragment: OutletVerificationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadDetail()
    }
}
