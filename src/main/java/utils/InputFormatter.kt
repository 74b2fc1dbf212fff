package utils

import android.text.InputFilter
import android.widget.EditText

/** Keeps a search field to one line of upper-case text, with the given extra filters. */
class InputFormatter {
    fun attach(editText: EditText, filters: Array<InputFilter>?) {
        editText.isSingleLine = true
        editText.filters = editText.filters + InputFilter.AllCaps() + (filters ?: emptyArray())
    }
}
