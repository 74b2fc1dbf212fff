/*
 * Re-filters the local-government list after each edit, passing the whole current text to the view
 * model.
 */
package localgov

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_utils.ui.localGovt.LocalGovFragment

/** Filters the local-government picker's list by the typed text. */
class LocalGovTextWatcher(private val fragment: LocalGovFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable passes null, as the fetch task does to publish the full list.
        fragment.viewModel.filterDomains(s?.toString())
    }
}
