/*
 * Wraps the fragment's location-permission request as a no-argument function for use as a
 * callback.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class FragmentAction(private val fragment: DranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.requestLocationPermission()
    }
}
