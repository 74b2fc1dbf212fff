package widget

import android.view.View
import app.form.widget.ViewTags
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.form_builder.WidgetBuilder

/**
 * The add button of a group, group list or section: opens the group form on a blank copy of the
 * element's group, to be appended (ViewTags.APPEND_INDEX) to [results] when it comes back.
 */
class AddGroupClickListener(
    private val element: ElementDomainDao,
    private val results: ArrayList<FormBuilderDomainDao>,
    private val builder: WidgetBuilder,
    private val kind: Int
) : View.OnClickListener {

    constructor(results: ArrayList<FormBuilderDomainDao>, builder: WidgetBuilder, element: ElementDomainDao) :
            this(element, results, builder, 0)

    override fun onClick(view: View) {
        val group = builder.newGroupDomainDao(element).groupBuilder ?: return
        builder.onOptionChanged(ViewTags.APPEND_INDEX, element, group)
    }
}
