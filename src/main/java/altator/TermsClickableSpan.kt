/*
 * A clickable text span that, when tapped, opens the terms-and-conditions address taken from a
 * string resource, but only while the fragment still has a view.
 */
package altator

import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import app.res.StringRes
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.verification.VerificationDranoZoFragment

class TermsClickableSpan(private val fragment: VerificationDranoZoFragment) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (fragment.view != null) {
            fragment.openUrl(false, Uri.parse(fragment.getString(StringRes.feature_tax_utils_term_and_condition)))
        }
    }
}
