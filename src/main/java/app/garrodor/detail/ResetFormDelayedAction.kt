/*
 * Identical to ResetFormAction: invoking it runs DetailMyRequestFragment.observeDetail for the
 * fragment.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ResetFormDelayedAction(
    private val fragment: DetailMyRequestFragment
) : () -> Unit {

    override fun invoke() {
        DetailMyRequestFragment.observeDetail(fragment)
    }
}
