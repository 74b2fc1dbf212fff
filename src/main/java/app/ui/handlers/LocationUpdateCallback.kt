/*
 * Location callback that hides the fragment's overlay on every result, then sends the latest fix's
 * latitude and longitude to the fragment. With no last location it stops after hiding the overlay.
 */
package app.ui.handlers

import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationUpdateCallback(private val fragment: CreateMyRequestFragment) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult) {
        fragment.hideOverlay()
        val lastLocation = locationResult.lastLocation ?: return

        fragment.updateLocation(lastLocation.latitude, lastLocation.longitude)
    }
}
