/*
 * Clears the service field's error once a real service is picked; position 0, the leading entry,
 * leaves any error in place.
 */
package listeners

import android.view.View
import android.widget.AdapterView
import com.valdevel.feature_garrodor.ui.create.services.BogorCreateRequestServicesFragment

class ServiceSelectionListener(
    private val f: BogorCreateRequestServicesFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        if (pos > 0) f.binding.tvService.error = null
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
