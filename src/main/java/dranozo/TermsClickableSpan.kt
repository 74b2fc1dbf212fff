/*
 * A clickable text span that opens the terms-and-conditions URI from string resources through the
 * fragment's openLink, with false as the first argument.
 */
package dranozo

import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.valdevel.feature_tax_object.R
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment

class TermsClickableSpan(
    private val fragment: DranoZoFragment
) : ClickableSpan() {
    override fun onClick(view: View) {
        // The click is ignored when the fragment has no view.
        if (fragment.view != null) fragment.openLink(
            false,
            Uri.parse(fragment.getString(R.string.feature_tax_utils_term_and_condition))
        )
    }
}
