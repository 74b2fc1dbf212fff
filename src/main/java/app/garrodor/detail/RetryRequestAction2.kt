/*
 * Parameterless callback that triggers submitComment on the detail fragment again.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RetryRequestAction2(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.submitComment()
    }
}
