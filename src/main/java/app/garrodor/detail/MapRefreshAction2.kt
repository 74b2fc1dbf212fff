/*
 * Parameterless callback that calls loadRequests on the given map fragment.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment

class MapRefreshAction2(private val fragment: MapInformationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadRequests()
    }
}
