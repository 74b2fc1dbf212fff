package extensions

import android.widget.EditText
import util.ViewUtils

/** The field takes no typing (a tap still reaches its click listener). */
fun EditText.disableInput() = ViewUtils.disableInput(this, true)
