/*
 * Wires an EditText to a callback that runs each time its text ends up empty, and drops its focus
 * on request; the class holds no state, so one instance can serve many fields.
 */
package helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Small helpers of a search field. */
class SearchInputHelper {
    /** Runs onClear whenever the field is emptied. */
    fun setOnClearListener(field: EditText, onClear: () -> Unit) {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Also fires for clears made in code, such as setText with an empty string.
                if (s.isNullOrEmpty()) onClear()
            }
        })
    }

    fun clearFocus(field: EditText) = field.clearFocus()
}
