/*
 * Opens the URI parsed from the feature_tax_utils_term_and_condition string when the span is
 * clicked, and does nothing once the fragment no longer has a view.
 */
package app.ui.listeners

import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import com.valdevel.feature_user.ui.login.LoginWithPasswordFragment
import resources.StringIds

class TermsClickableSpan2(val fragment: LoginWithPasswordFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (fragment.view != null) {
            val uri = Uri.parse(fragment.getString(StringIds.feature_tax_utils_term_and_condition))
            fragment.openUri(true, uri)
        }
    }
}
