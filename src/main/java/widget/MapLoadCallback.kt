package widget

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder

/**
 * The map of a location element is ready: it centres on the stored location ([lat], [lng]);
 * unless it only shows ([authorized] read-only) and the caller allows picking, the location under
 * the centre pin is handed to the caller each time the map stops moving.
 */
class MapLoadCallback(
    private val builder: WidgetBuilder,
    private val authorized: Boolean,
    private val mapFragment: SupportMapFragment,
    private val element: ElementDomainDao,
    private val lat: Double,
    private val lng: Double
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        val listener = builder.mapListener
        listener?.onMapReady(map)
        if (lat != 0.0 || lng != 0.0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16f))
        }
        if (!authorized && listener != null && listener.isLocationEditable(element)) {
            map.setOnCameraIdleListener { listener.onLocationPicked(map, element) }
        }
    }
}
