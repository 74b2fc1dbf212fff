package widget

import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import app.form.widget.ViewTags
import com.valdevel.domain_form_builder.data.ElementDomainDao

/** A choice in a radio group clears the error on the element's label in [title]. */
class RadioChangeListener(
    private val title: LinearLayout?,
    private val element: ElementDomainDao
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        title?.findViewWithTag<TextView>(ViewTags.labelTag(element))?.error = null
    }
}
