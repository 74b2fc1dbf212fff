/*
 * Opens the tax object management page, the action offered by the error sheet when no tax object
 * exists.
 */
package listeners

import android.net.Uri
import app.ui.callbacks.StringIds
import com.valdevel.feature_garrodor.ui.create.services.CreateRequestServicesFragment

class SolmeDorTaxAction(
    private val f: CreateRequestServicesFragment
) : () -> Unit {
    override fun invoke() {
        if (f.view != null) {
            val uri = Uri.parse(f.getString(StringIds.feature_tax_management_solmedor))
            f.openUri(true, uri)
        }
    }
}
