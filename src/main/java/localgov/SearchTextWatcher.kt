/*
 * Re-filters the area picker's list after every edit by handing its full current text to the view
 * model.
 */
package localgov

import android.text.Editable
import android.text.TextWatcher
import com.valdevel.feature_utils.ui.localGovt.SelectMainLocalGovFragment

/** Filters the area picker's list by the typed text. */
class SearchTextWatcher(private val fragment: SelectMainLocalGovFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Null text becomes filterDomains(null), the call the fetch task makes for the full list.
        fragment.viewModel.filterDomains(s?.toString())
    }
}
