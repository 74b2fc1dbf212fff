/*
 * Location callback that hides the fragment's overlay on each result, then passes the last
 * location's latitude and longitude to updateLocation.
 */
package app.garrodor.detail

import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class MapLocationCallback(private val fragment: MapInformationFragment) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        fragment.hideOverlay()
        // A result without a last location returns with the overlay already hidden.
        val location = result.lastLocation ?: return
        fragment.updateLocation(location.latitude, location.longitude)
    }
}
