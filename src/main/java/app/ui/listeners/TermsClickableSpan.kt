/*
 * A clickable span for the terms link: a click reads the terms-and-conditions string resource,
 * parses it as a Uri and passes it to the fragment's navigate with true.
 */
package app.ui.listeners

import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import app.taxutils.R
import com.valdevel.feature_user.ui.login.BaseLoginFragment

class TermsClickableSpan(private val registerFragment: BaseLoginFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        val baseLoginFragment = registerFragment
        val root = baseLoginFragment.view
        // Nothing happens when the fragment's view is null.
        root?.let {
            val uri =
                Uri.parse(baseLoginFragment.getString(R.string.feature_tax_utils_term_and_condition))
            baseLoginFragment.navigate(true, uri)
        }
    }
}
