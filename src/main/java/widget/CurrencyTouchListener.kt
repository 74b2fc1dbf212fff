package widget

import android.annotation.SuppressLint
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.valdevel.domain_form_builder.data.ElementDomainDao

/**
 * On touch, a formatted currency field goes back to its plain typed form ("1.500,5" to "1500,5"),
 * without its watcher seeing the rewrite, so the user edits digits.
 */
class CurrencyTouchListener(
    private val element: ElementDomainDao,
    private val input: EditText,
    private val watcher: TextWatcher
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && element.subType == 8) {
            val plain = input.text.toString().replace(".", "")
            if (plain != input.text.toString()) {
                input.removeTextChangedListener(watcher)
                input.setText(plain)
                input.setSelection(plain.length)
                input.addTextChangedListener(watcher)
            }
        }
        return false
    }
}
