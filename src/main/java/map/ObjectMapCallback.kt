package map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao

/**
 * Moves a map to the location answered in [group] (its first GPS or map element, type 9 or 10)
 * at [zoomSteps] steps in from the map's current zoom.
 */
class ObjectMapCallback(private val group: FormBuilderDomainDao, private val zoomSteps: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        val value = (group.elements + group.officerElements)
            .firstOrNull { (it.type == 9 || it.type == 10) && it.elementResult?.value != null }
            ?.elementResult?.value ?: return
        val location = try {
            Gson().fromJson(value, LocationResultDomainDao::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(location.lat, location.lng), map.cameraPosition.zoom + zoomSteps)
        )
    }
}
