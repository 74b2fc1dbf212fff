package input

import android.widget.EditText

/** Empties a field and clears its error. */
object EditTextUtils {
    fun reset(field: EditText) {
        field.text = null
        field.error = null
    }
}
