package garrodor

import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment

/** Retry of the no-internet sheet: loads the map's requests again. */
class MapNoInternetRefreshAction(private val fragment: MapInformationFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadRequests()
    }
}
