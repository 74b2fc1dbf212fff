/*
 * Debounces filtering of a group list: each edit replaces the task kept in the pending Ref and
 * posts it on the handler. A key listener that holds the same Ref can cancel that task.
 */
package widget

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.form_builder.WidgetBuilder
import kotlin.jvm.internal.Ref

/** Filters a group list 500 ms after the last keystroke; a newer keystroke cancels the pending one. */
class SearchTextWatcher(
    private val pending: Ref.ObjectRef<Runnable>,
    private val handler: Handler,
    private val builder: WidgetBuilder,
    private val search: EditText,
    private val source: TextView,
    private val recyclerView: RecyclerView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) {
        // Typing at 0 ms and at 200 ms removes the first task, so filtering runs once, at 700 ms.
        pending.element?.let { handler.removeCallbacks(it) }
        val task = Runnable { builder.filterGroups(search, source, recyclerView) }
        pending.element = task
        handler.postDelayed(task, 500)
    }
}
