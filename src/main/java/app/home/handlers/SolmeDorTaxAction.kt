package app.home.handlers

import android.net.Uri
import app.ui.callbacks.StringIds
import id.fendador.feature_installer.ui.home.HomeFragment

/** Opens non-PBB tax management; used when no tax object is available. */
class SolmeDorTaxAction(
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        // Navigation needs the fragment's view. Once the view is destroyed, the tap does nothing.
        if (fragment.view != null) {
            val uri = Uri.parse(fragment.getString(StringIds.feature_tax_management_solmedor))
            fragment.navigate(true, uri)
        }
    }
}
