/*
 * Each invocation calls the companion observeDetail with the held fragment.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class ResetFormAction(
    private val fragment: DetailMyRequestFragment
) : () -> Unit {

    override fun invoke() {
        DetailMyRequestFragment.observeDetail(fragment)
    }
}
