package widget

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import com.valdevel.form_builder.WidgetBuilder

/**
 * The map of a group list is ready: one marker per group that answered a location (type 9 or 10);
 * a tapped marker shows that group's info panel, whose tap goes to the builder's onGroupClick.
 */
class MapReadyCallback(private val element: ElementDomainDao, private val builder: WidgetBuilder) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        builder.mapListener?.onMapReady(map)
        for (group in element.groupBuilderResult) {
            val value = (group.elements + group.officerElements)
                .firstOrNull { (it.type == 9 || it.type == 10) && it.elementResult?.value != null }
                ?.elementResult?.value ?: continue
            val location = try {
                Gson().fromJson(value, LocationResultDomainDao::class.java)
            } catch (e: Exception) {
                null
            } ?: continue
            map.addMarker(MarkerOptions().position(LatLng(location.lat, location.lng)).title(group.title))?.tag = group
        }
        map.setOnMarkerClickListener { marker ->
            val group = marker.tag as? FormBuilderDomainDao ?: return@setOnMarkerClickListener false
            WidgetBuilder.showObjectInfo(builder.fragment, builder.container, element.elementId, group, builder.onGroupClick)
            false
        }
    }
}
