/*
 * Shows the terms-of-service prompt anchored to getBinding15().anchorView and keeps the returned
 * handle in nopdSearchHelper. Its trailing lambda does nothing.
 */
package dranozo

import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment
import y7.StringRes
import app.res.DialogUtils

class ShowTermServiceDialog(private val fragment: DranoZoFragment) : () -> Unit {
    override fun invoke() {
        fragment.nopdSearchHelper = DialogUtils.show(
            fragment.getBinding15().anchorView,
            null,
            fragment.getString(StringRes.please_agree_term_service)
        ) {
        }
    }
}
