/*
 * Parameterless callback asking the detail fragment to reload its history with loadHistory.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.DetailMyRequestFragment

class RefreshRequestAction2(private val fragment: DetailMyRequestFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadHistory()
    }
}
