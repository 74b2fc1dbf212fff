/*
 * Action that calls submitComment on the detail fragment each time it runs.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RetryRequestAction3(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.submitComment()
    }
}
