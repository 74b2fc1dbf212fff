package widget

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.WidgetBuilder

/** A tapped search result goes to the builder's onGroupClick. */
class SearchItemListener(private val builder: WidgetBuilder) {
    fun onItemClick(group: FormBuilderDomainDao) {
        builder.onGroupClick(group)
    }
}
