package widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.FormValues

/**
 * Runs a while after the last keystroke in a currency field: writes the value back in its
 * formatted form, with [watcher] detached so the rewrite is not taken as typing.
 */
class DelayedSearchRunnable(
    private val text: Editable,
    private val input: EditText,
    private val watcher: TextWatcher,
    private val element: ElementDomainDao,
    private val kind: Int
) : Runnable {
    override fun run() {
        val value = text.toString()
        if (value.isEmpty()) return
        val formatted = FormValues.formatNumber(value, element, true)
        input.removeTextChangedListener(watcher)
        input.setText(formatted)
        input.setSelection(input.text.length)
        input.addTextChangedListener(watcher)
    }
}
