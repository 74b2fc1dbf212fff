package utils

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText

/** A NOP field: digits only, 18 at most. */
class TaxNumberInputHelper {
    fun attach(field: EditText, listener: Any?) {
        field.inputType = InputType.TYPE_CLASS_NUMBER
        field.filters = arrayOf(InputFilter.LengthFilter(18))
    }
}
