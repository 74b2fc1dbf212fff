/*
 * Opens a time or date picker for a form field and writes the picked value into its EditText as
 * text, or asks for an area dropdown's options again from the dropdown before it. Which path runs
 * depends on action and on whether the constructor supplied elements or the input. The builder
 * receives the loading and cascade calls and holds the container where label errors are cleared.
 */
package widget

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.EditText
import app.form.widget.ViewTags
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Taps on a form widget that open something: [action] 0 is the picker of a date (type 7,
 * "dd MMMM yyyy") or time (type 8, "HH:mm") field; 1 is the refresh icon of an area dropdown,
 * which loads its options again from the dropdown before it.
 */
class MultiClickListener private constructor(
    private val element: ElementDomainDao,
    private val elements: ArrayList<ElementDomainDao>?,
    private val input: EditText?,
    private val builder: WidgetBuilder,
    private val action: Int
) : View.OnClickListener {

    /**
     * For the refresh path: there is no input, so action 0 with this constructor does nothing.
     */
    constructor(element: ElementDomainDao, elements: ArrayList<ElementDomainDao>, builder: WidgetBuilder, action: Int) :
            this(element, elements, null, builder, action)

    constructor(element: ElementDomainDao, input: EditText, builder: WidgetBuilder, action: Int) :
            this(element, null, input, builder, action)

    override fun onClick(view: View) {
        if (action == 1 && elements != null) {
            val index = elements.indexOf(element)
            builder.setLoading(element, true)
            // The previous dropdown is the parent, so refreshing a regency at index 1 reloads from
            // the province at 0; the first dropdown, or one missing from the list, sends a null
            // parent.
            builder.onCascadeChanged(if (index > 0) elements[index - 1] else null, element)
            return
        }
        val field = input ?: return
        val calendar = Calendar.getInstance()
        val clearError = { builder.container.findViewWithTag<android.widget.TextView>(ViewTags.labelTag(element))?.error = null }
        // Any type other than 8 gets the date picker.
        if (element.type == 8) {
            TimePickerDialog(view.context, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                field.setText(SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time))
                clearError()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        } else {
            DatePickerDialog(view.context, { _, year, month, day ->
                calendar.set(year, month, day)
                field.setText(SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(calendar.time))
                clearError()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }
}
