/*
 * Supplies the form builder's map callback for a map that only displays: it checks the location
 * permission when the map is ready, drops picked locations, and refuses edits.
 */
package app.garrodor.detail

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.feature_garrodor.ui.detail.MapInformationFragment
import com.valdevel.form_builder.WidgetBuilder

/** The information map: it shows the user's own place; its objects are read-only. */
class MapInformationCallback(private val fragment: MapInformationFragment) : WidgetBuilder.MapCallback {
    override fun onMapReady(map: GoogleMap) {
        // Turning on the my-location layer without the fine-location grant throws
        // SecurityException, so without the grant it stays off.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            map.isMyLocationEnabled = true
        }
    }

    /**
     * Picked locations are dropped.
     */
    override fun onLocationPicked(map: GoogleMap, element: ElementDomainDao) {}

    /**
     * Every element is reported as not editable.
     */
    override fun isLocationEditable(element: ElementDomainDao): Boolean = false
}
