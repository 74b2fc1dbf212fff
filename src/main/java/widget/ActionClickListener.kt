package widget

import android.view.View
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.form_builder.WidgetBuilder

/**
 * Taps on a media or attachment element: [action] 0 opens the element (photo), 1 downloads the
 * attachment's template, 2 picks a file, 3 drops the picked, unsent file.
 */
class ActionClickListener(
    private val builder: WidgetBuilder,
    private val element: ElementDomainDao,
    private val action: Int
) : View.OnClickListener {

    constructor(element: ElementDomainDao, builder: WidgetBuilder, action: Int) : this(builder, element, action)

    override fun onClick(view: View) {
        when (action) {
            0 -> builder.onElementClick(element)
            1 -> builder.onFieldChanged(element)
            2 -> builder.onSelectionChanged(element)
            3 -> {
                element.attachmentDomainDao?.apply {
                    filePath = null
                    sendStatus = 0
                }
                builder.updateStatusViews(element)
            }
        }
    }
}
