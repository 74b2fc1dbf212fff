package app.ui.handlers

import app.form.widget.ViewTags
import com.google.android.gms.maps.GoogleMap
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.LocationResultDomainDao
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment
import com.valdevel.form_builder.WidgetBuilder

/** The request form's maps: the point under the centre pin, each time a map stops moving, is its element's answer. */
class MapPickCallback(private val fragment: CreateMyRequestFragment) : WidgetBuilder.MapCallback {
    override fun onMapReady(map: GoogleMap) {}

    override fun onLocationPicked(map: GoogleMap, element: ElementDomainDao) {
        val tag = ViewTags.widgetTag(element)
        val target = map.cameraPosition.target
        fragment.createViewModel.locationMap[tag] = LocationResultDomainDao(tag, target.latitude, target.longitude, null, null)
    }

    override fun isLocationEditable(element: ElementDomainDao): Boolean = true
}
