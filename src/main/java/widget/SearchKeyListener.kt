/*
 * Handles Enter in a group list's search box by filtering at once. The pending Ref may hold a
 * delayed filter task, which is removed first so the list is not filtered a second time.
 */
package widget

import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevel.form_builder.WidgetBuilder
import kotlin.jvm.internal.Ref

/** Enter in a group list's search filters at once, dropping the pending delayed search. */
class SearchKeyListener(
    private val pending: Ref.ObjectRef<Runnable>,
    private val handler: Handler,
    private val builder: WidgetBuilder,
    private val search: EditText,
    private val source: TextView,
    private val recyclerView: RecyclerView
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of Enter is consumed; key-down and other keys return false and reach the
        // EditText.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.action != KeyEvent.ACTION_UP) return false
        pending.element?.let { handler.removeCallbacks(it) }
        builder.filterGroups(search, source, recyclerView)
        return true
    }
}
