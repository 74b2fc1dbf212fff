package widget

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder

/**
 * A choice in one area dropdown (province, regency, district, village) clears its error and asks
 * the caller for the options of the next dropdown, whose parent is [element].
 */
class CascadeSelectListener(
    private val spinner: Spinner,
    private val label: TextView?,
    private val element: ElementDomainDao,
    private val elements: ArrayList<ElementDomainDao>,
    private val builder: WidgetBuilder
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        label?.error = null
        // Position 0 is the "----" placeholder.
        if (position <= 0 || spinner.selectedItem == null) return
        val index = elements.indexOf(element)
        if (index < 0 || index + 1 >= elements.size) return
        val next = elements[index + 1]
        builder.setLoading(next, true)
        builder.onCascadeChanged(element, next)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
